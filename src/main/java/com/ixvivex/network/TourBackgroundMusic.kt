/*
 * Pairs an optional track identifier with an optional volume; either field may be null.
 */
package com.ixvivex.network

data class TourBackgroundMusic(
    val trackId: String?,
    val volume: Double?,
)
