package com.ixvivex.network

/**
 * Only address is required, and baths is an Int, so it holds whole numbers only.
 */
data class ManualPropertyData(
    val address: String,
    val city: String? = null,
    val state: String? = null,
    val price: Double? = null,
    val beds: Int? = null,
    val baths: Int? = null,
    val sqft: Int? = null,
    val yearBuilt: Int? = null,
    val description: String? = null
)
