/*
 * Result of removing a favorite; message and error may both be null.
 */
package com.ixvivex.network

data class FavoriteDeleteResponse(
    val message: String?,
    val error: String?
)
