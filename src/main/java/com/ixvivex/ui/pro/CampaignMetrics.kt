/*
 * Shows three campaign figures side by side in one lazy-list row, each in an equal-width
 * MetricCard, with a null figure shown as zero.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.AnalyticsCampaigns

internal class CampaignMetrics(private val campaigns: AnalyticsCampaigns) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            MetricCard("Sent", "${campaigns.totalSent ?: 0}", Modifier.weight(1f))
            // The rate is printed as given, not scaled, with one decimal and a percent sign, so
            // 12.345 shows as 12.3%; null shows 0% without decimals.
            MetricCard("Open Rate", campaigns.openRate?.let { "%.1f%%".format(it) } ?: "0%", Modifier.weight(1f))
            MetricCard("Click Rate", campaigns.clickRate?.let { "%.1f%%".format(it) } ?: "0%", Modifier.weight(1f))
        }
    }
}
