/*
 * Holds LeadListItem rows plus three nullable counts, one a String-to-Int map.
 */
package com.ixvivex.network

data class LeadsListResponse(
    val leads: List<LeadListItem>,
    val unreadCount: Int?,
    val todayFollowUpCount: Int?,
    val statusCounts: Map<String, Int>?
)
