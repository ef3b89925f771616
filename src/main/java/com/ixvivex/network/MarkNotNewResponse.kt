/*
 * Holds a required success flag and an optional error message from a mark-not-new reply.
 */
package com.ixvivex.network

data class MarkNotNewResponse(
    val success: Boolean,
    val error: String?
)
