package com.ixvivex.network

/**
 * Only ListingId is non-nullable; the address, price and status may each be missing for a listing.
 */
data class ListingData(
    val ListingId: String,
    val UnparsedAddress: String?,
    val ListPrice: Double?,
    val MlsStatus: String?
)
