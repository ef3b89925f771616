/*
 * Identifies a created tour by two separate string ids, id and virtualTourId.
 */
package com.ixvivex.network

data class VirtualTourData(
    val id: String,
    val virtualTourId: String,
)
