/*
 * Pairs a nullable list of TourTask entries with a nullable TourTaskSummary of counts.
 */
package com.ixvivex.network

data class TourTasksResponse(
    val tasks: List<TourTask>?,
    val summary: TourTaskSummary?
)
