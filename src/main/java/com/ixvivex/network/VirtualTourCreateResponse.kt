/*
 * Create result: a success flag plus a nullable tour and a nullable error message.
 */
package com.ixvivex.network

data class VirtualTourCreateResponse(
    val success: Boolean,
    val virtualTour: VirtualTourData?,
    val error: String?,
)
