/*
 * One count row, reused in AnalyticsLeads for both status and source groupings.
 */
package com.ixvivex.network

data class AnalyticsCount(
    val status: String?,
    val source: String?,
    val count: Int?
)
