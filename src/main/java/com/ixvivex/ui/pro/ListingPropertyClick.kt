/*
 * Turns an optional property-click callback plus one listing into a no-argument action.
 */
package com.ixvivex.ui.pro

import com.ixvivex.network.ListingData

internal class ListingPropertyClick(
    private val onPropertyClick: ((String) -> Unit)?,
    private val listing: ListingData
) : () -> Unit {
    override fun invoke() {
        // A null callback makes the click a no-op.
        onPropertyClick?.invoke(listing.listingId)
    }
}
