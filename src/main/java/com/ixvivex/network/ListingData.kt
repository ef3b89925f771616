package com.ixvivex.network

/**
 * Only listingId is non-nullable; the address, price, status and details may each be missing for a listing.
 */
data class ListingData(
    val listingId: String,
    val address: String?,
    val listPrice: Double?,
    val mlsStatus: String?,
    val mlsNumber: String?,
    val bedrooms: Int?,
    val fullBaths: Int?,
    val buildingAreaTotal: Int?
)
