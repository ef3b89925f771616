/*
 * Lists per-source counts in one card, one BarRow per entry, giving each row the largest count in
 * the list as its maxValue.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.AnalyticsCount

internal class SourceCard(private val bySource: List<AnalyticsCount>) {
    @Composable
    fun LazyItemScope.Content() {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(12.dp),
            ) {
                bySource.forEach { s ->
                    val label = (s.source ?: "unknown").replace("_", " ")
                        .replaceFirstChar { it.uppercase() }
                    BarRow(
                        label = label,
                        value = s.count ?: 0,
                        maxValue = bySource.maxOf { it.count ?: 0 },
                    )
                }
            }
        }
    }
}
