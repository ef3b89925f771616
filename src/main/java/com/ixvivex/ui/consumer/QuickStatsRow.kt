/*
 * Shows the favorites and saved-search counts side by side in one full-width row of two equally
 * wide cards. Each count is read through intValue during composition, so a change to either
 * MutableIntState recomposes the row. Only the favorites card is given a click handler; the
 * saved-searches card gets no onClick.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.Unit

/** Dashboard item with the favorites and saved-search counters side by side. */
@Suppress("DEPRECATION")
internal class QuickStatsRow(
    private val onFavoritesClick: () -> Unit,
    private val favCount: MutableIntState,
    private val savedSearchCount: MutableIntState
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both cards use weight(1f), so they split the width left after the 12.dp gap: on a
            // 360dp row each card is (360 - 12) / 2 = 174dp wide.
            QuickStatCard(
                label = "Favorites",
                value = favCount.intValue,
                modifier = Modifier.weight(1f),
                onClick = onFavoritesClick
            )
            QuickStatCard(
                label = "Saved Searches",
                value = savedSearchCount.intValue,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
