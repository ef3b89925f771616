/*
 * Shows the slide's room type and up to three of its features as assist chips in one row. Nothing
 * is drawn when there is neither a room type nor any features.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.ixvivex.network.TourSlide

@Composable
internal fun LazyItemScope.TourSlideChips(selected: TourSlide) {
    // Nothing to show without a room type or any features
    if (selected.roomType.isNullOrBlank() && selected.features.isNullOrEmpty()) return
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A blank but non-null room type still gets its own chip when features exist.
        selected.roomType?.let { room ->
            AssistChip(onClick = {}, label = { Text(room) })
        }
        // Null features are dropped before the first three are taken, so [null, "a", "b", "c",
        // "d"] shows a, b and c.
        selected.features?.filterNotNull()?.take(3)?.forEach { feature ->
            AssistChip(onClick = {}, label = { Text(feature) })
        }
    }
}
