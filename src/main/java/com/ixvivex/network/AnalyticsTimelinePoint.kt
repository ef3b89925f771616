package com.ixvivex.network

/**
 * One day of the leads timeline: date as "YYYY-MM-DD" and the leads created that day.
 */
data class AnalyticsTimelinePoint(
    val date: String?,
    val count: Int?
)
