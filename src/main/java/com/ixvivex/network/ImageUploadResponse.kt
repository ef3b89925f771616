/*
 * Pairs a nullable image URL with a nullable error message; either may be absent.
 */
package com.ixvivex.network

data class ImageUploadResponse(
    val imageUrl: String?,
    val error: String?
)
