package com.ixvivex.network

/** A single open house event. */
data class OpenHouseData(
    val id: String?,
    val listingId: String?,
    val date: String?,
    val startTime: String?,
    val endTime: String?,
    val method: String?,
    val remarks: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val price: Double?,
    val beds: Int?,
    val baths: Double?,
    val sqft: Double?,
    val image: String?,
    val latitude: Double?,
    val longitude: Double?,
)
