/*
 * Input for creating a virtual tour: only template is required, and propertySource defaults to
 * "mls".
 */
package com.ixvivex.network

data class VirtualTourCreateRequest(
    val listingId: String? = null,
    val template: String,
    val customVirtualTourId: String? = null,
    val propertySource: String = "mls",
    val manualPropertyData: ManualPropertyData? = null,
    val images: List<String>? = null,
)
