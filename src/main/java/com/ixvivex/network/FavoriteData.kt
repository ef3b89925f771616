/*
 * One favorited listing: only the two ids are required, and any detail field may be null.
 */
package com.ixvivex.network

/**
 * createdAt is kept as a raw string and is not parsed into a date.
 */
data class FavoriteData(
    val _id: String,
    val listingId: String,
    val listingPrice: Double?,
    val listingAddress: String?,
    val mlsStatus: String?,
    val streetNumber: String?,
    val streetName: String?,
    val city: String?,
    val state: String?,
    val primaryPhotoUrl: String?,
    val bedrooms: Int?,
    val bathrooms: Double?,
    val squareFeet: Double?,
    val createdAt: String?
)
