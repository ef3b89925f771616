/*
 * Campaign totals from sent through clicked, plus open and click rates, all nullable.
 */
package com.ixvivex.network

data class AnalyticsCampaigns(
    val totalCampaigns: Int?,
    val totalSent: Int?,
    val totalDelivered: Int?,
    val totalOpened: Int?,
    val totalClicked: Int?,
    val openRate: Double?,
    val clickRate: Double?
)
