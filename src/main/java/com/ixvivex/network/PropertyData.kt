/*
 * Describes one listing in a page of search results, identified by its required id.
 */
package com.ixvivex.network

/**
 * Every field except id may be null, including the address, price, size, images and coordinates.
 */
data class PropertyData(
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
    val latitude: Double?,
    val longitude: Double?
)
