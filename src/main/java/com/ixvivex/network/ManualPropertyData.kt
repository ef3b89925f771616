package com.ixvivex.network

/**
 * Only address is required; baths is a Double, so a half bath such as 2.5 is kept.
 */
data class ManualPropertyData(
    val address: String,
    val city: String? = null,
    val state: String? = null,
    val price: Double? = null,
    val beds: Int? = null,
    val baths: Double? = null,
    val sqft: Int? = null,
    val yearBuilt: Int? = null,
    val description: String? = null
)
