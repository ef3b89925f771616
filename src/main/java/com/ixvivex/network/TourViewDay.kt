/*
 * Pairs a date string with a count; either may be null.
 */
package com.ixvivex.network

data class TourViewDay(
    val date: String?,
    val count: Int?
)
