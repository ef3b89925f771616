/*
 * Holds ListingData entries and a total Int; neither field is nullable.
 */
package com.ixvivex.network

data class ListingResponse(
    val listings: List<ListingData>,
    val total: Int
)
