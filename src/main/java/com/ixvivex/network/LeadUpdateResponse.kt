/*
 * Both success and error are nullable, so either may be absent.
 */
package com.ixvivex.network

data class LeadUpdateResponse(
    val success: Boolean?,
    val error: String?
)
