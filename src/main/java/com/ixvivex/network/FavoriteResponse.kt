/*
 * Holds a non-null list of FavoriteData entries as one response object.
 */
package com.ixvivex.network

data class FavoriteResponse(
    val favorites: List<FavoriteData>
)
