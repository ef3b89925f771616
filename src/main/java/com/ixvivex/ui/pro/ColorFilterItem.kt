/*
 * Adds one lazy-list item with a row of chips for picking the current slide's color filter from
 * five fixed values. The chip whose value matches the slide's filter shows as selected, and a tap
 * stores an edited copy of that slide back into the shared slides list.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixvivex.network.TourSlide

/**
 * A tap copies slides.value, puts the edited slide at selectedIndex and assigns the new list, so
 * readers of that state see a new value; selectedIndex must be a valid index into the list or the
 * write throws.
 */
internal fun LazyListScope.ColorFilterItem(
    selected: TourSlide,
    slides: MutableState<List<TourSlide>>,
    selectedIndex: MutableIntState
) {
    item {
        Text("Color Filter", style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(4.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // A null colorFilter counts as none, so a slide without a filter shows None selected.
            listOf(
                "none" to "None",
                "warm" to "Warm",
                "cool" to "Cool",
                "cinematic" to "Cinematic",
                "vintage" to "Vintage"
            ).forEach { (value, label) ->
                FilterChip(
                    selected = (selected.colorFilter ?: "none") == value,
                    onClick = {
                        val updated = slides.value.toMutableList()
                        updated[selectedIndex.intValue] = selected.copy(colorFilter = value)
                        slides.value = updated
                    },
                    label = { Text(label, fontSize = 10.sp) }
                )
            }
        }
    }
}
