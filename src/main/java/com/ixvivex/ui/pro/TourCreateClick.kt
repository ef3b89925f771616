/*
 * Binds a listing to a required create-tour callback as a no-argument action passing listingId.
 */
package com.ixvivex.ui.pro

import com.ixvivex.network.ListingData

internal class TourCreateClick(
    private val onCreateTour: (String) -> Unit,
    private val listing: ListingData
) : () -> Unit {
    override fun invoke() {
        onCreateTour(listing.listingId)
    }
}
