/*
 * Patch body carrying a tour's selected image list, which must be non-null.
 */
package com.ixvivex.network

data class VirtualTourPatchRequest(
    val selectedImages: List<String>,
)
