/*
 * Returns a success flag with an id or an error string, all nullable.
 */
package com.ixvivex.network

data class TourTaskCreateResponse(
    val success: Boolean?,
    val id: String?,
    val error: String?
)
