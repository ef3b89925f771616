/*
 * Describes one listing in detail: it has the same fields as the search listing, except
 * coordinates, plus raw.
 */
package com.ixvivex.network

/**
 * raw holds an untyped map that may be null, and each of its values may also be null.
 */
data class PropertyDetailData(
    val id: String,
    val listingId: String?,
    val streetNumber: String?,
    val streetName: String?,
    val city: String?,
    val state: String?,
    val zipCode: String?,
    val price: Double?,
    val bedrooms: Int?,
    val bathrooms: Double?,
    val squareFeet: Double?,
    val images: List<String>?,
    val raw: Map<String, Any?>?
)
