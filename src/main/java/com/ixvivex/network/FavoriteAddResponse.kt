/*
 * Result of adding a favorite; message and error may both be null.
 */
package com.ixvivex.network

data class FavoriteAddResponse(
    val message: String?,
    val error: String?
)
