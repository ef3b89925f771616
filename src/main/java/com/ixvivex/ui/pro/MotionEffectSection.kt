/*
 * Shows a "Motion Effect" label over a horizontally scrolling row of filter chips, one per motion
 * option, for the slide being edited. The chip whose value matches the slide's motionEffect is
 * highlighted. Clicking a chip writes that value into the shared slides list at selectedIndex.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.TourSlide

@Composable
internal fun LazyItemScope.MotionEffectSection(
    selected: TourSlide,
    slides: MutableState<List<TourSlide>>,
    selectedIndex: MutableIntState,
) {
    Text("Motion Effect", style = MaterialTheme.typography.labelMedium)
    Spacer(Modifier.height(4.dp))
    // Each pair is the value stored on the slide, then the label shown on the chip.
    val motionOptions = listOf(
        "auto" to "Auto",
        "zoom-in-right" to "Zoom In →",
        "zoom-out-left" to "Zoom Out ←",
        "zoom-in-down" to "Zoom In ↓",
        "zoom-in-up" to "Zoom In ↑",
        "focus" to "Focus",
        "3d-zoom" to "3D Zoom",
        "3d-dolly" to "3D Dolly",
        "3d-horizontal" to "3D Horiz",
    )
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for ((value, label) in motionOptions) {
            item {
                // A null motionEffect counts as "auto", so the Auto chip shows as selected until
                // another effect is picked. On click, the slide is copied into a new list that is
                // assigned back, so observers of slides see the change. selectedIndex must be
                // inside the list's bounds, or the assignment throws.
                FilterChip(
                    selected = (selected.motionEffect ?: "auto") == value,
                    onClick = {
                        val updated = slides.value.toMutableList()
                        updated[selectedIndex.intValue] = selected.copy(motionEffect = value)
                        slides.value = updated
                    },
                    label = { Text(label, style = MaterialTheme.typography.labelSmall) },
                )
            }
        }
    }
}
