/*
 * Holds one property listing's summary; only listingId is non-null, and every other field may be
 * null.
 */
package com.ixvivex.network

data class RecommendedProperty(
    val listingId: String,
    val address: String?,
    val city: String?,
    val state: String?,
    val price: Double?,
    val beds: Int?,
    val baths: Double?,
    val sqft: Double?,
    val status: String?,
    val image: String?
)
