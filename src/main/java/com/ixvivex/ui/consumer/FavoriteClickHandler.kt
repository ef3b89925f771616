/*
 * Acts as a no-argument click callback that opens a favorite by passing fav.listingId to
 * onPropertyClick.
 */
package com.ixvivex.ui.consumer

import com.ixvivex.network.FavoriteData

internal class FavoriteClickHandler(
    private val onPropertyClick: (String) -> Unit,
    private val fav: FavoriteData,
) : () -> Unit {
    override fun invoke() {
        onPropertyClick(fav.listingId)
    }
}
