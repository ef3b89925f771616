package com.ixvivex.network

/**
 * DashboardListing - Individual listing item in the dashboard
 */
data class DashboardListing(
    val ListingId: String,
    val UnparsedAddress: String?,
    val ListPrice: Double?,
    val MlsStatus: String?
)
