/*
 * Holds a success flag and an optional error; unlike MarkNotNewResponse, success itself may be
 * null.
 */
package com.ixvivex.network

data class NarrationUpdateResponse(
    val success: Boolean?,
    val error: String?
)
