package com.ixvivex.network

/**
 * All fields are nullable, so callers must handle each one missing.
 */
data class ValidateListingProperty(
    val listingId: String?,
    val unparsedAddress: String?,
    val city: String?,
    val state: String?,
    val listPrice: Double?,
    val bedroomsTotal: Int?,
    val mlsStatus: String?
)
