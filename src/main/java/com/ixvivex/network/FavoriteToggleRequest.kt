/*
 * Carries a single required listing id, the only value this request holds.
 */
package com.ixvivex.network

data class FavoriteToggleRequest(
    val listingId: String
)
