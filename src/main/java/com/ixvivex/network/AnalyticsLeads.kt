/*
 * Lead counts grouped by status and by source, plus a timeline.
 */
package com.ixvivex.network

data class AnalyticsLeads(
    val byStatus: List<AnalyticsCount>?,
    val bySource: List<AnalyticsCount>?,
    val timeline: List<AnalyticsTimelinePoint>?
)
