/*
 * Pairs a nullable narration status with an optional list of TourSlide entries.
 */
package com.ixvivex.network

data class NarrationGetResponse(
    val narrationStatus: String?,
    val slides: List<TourSlide>?
)
