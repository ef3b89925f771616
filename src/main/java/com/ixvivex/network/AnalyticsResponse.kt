package com.ixvivex.network

/**
 * The figures of GET api/pro/analytics for the requested number of days. Either part may be null.
 */
data class AnalyticsResponse(
    val leads: AnalyticsLeads?,
    val campaigns: AnalyticsCampaigns?
)
