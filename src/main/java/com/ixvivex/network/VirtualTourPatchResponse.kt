/*
 * Patch result: a success flag with nullable error text.
 */
package com.ixvivex.network

data class VirtualTourPatchResponse(
    val success: Boolean,
    val error: String?,
)
