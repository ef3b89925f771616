/*
 * Result of a tour deletion: a success flag plus optional error text.
 */
package com.ixvivex.network

data class DeleteTourResponse(
    val success: Boolean,
    val error: String?
)
