/*
 * Wraps a single detailed listing, which may be null.
 */
package com.ixvivex.network

data class PropertyDetailResponse(
    val property: PropertyDetailData?
)
