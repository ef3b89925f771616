/*
 * Builds editor sections as LazyItemScope extensions that hold no state. Each one draws the value
 * it is given and reports changes through a callback. The caller decides how a change is stored.
 * Transition and Ending Card share EffectChips, which shows one chip per pair of saved key and
 * label. The image-source section changes a slide by passing back a new list.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.TourSlide

// ─── Editor sections without a file of their own, in the style of titleCardItem ─

/** Where the selected slide's photo came from, and whether it is shown as a 360° panorama. */
@Composable
internal fun LazyItemScope.ImageSourceSection(
    selected: TourSlide,
    slides: List<TourSlide>,
    onSlidesChange: (List<TourSlide>) -> Unit,
    selectedIndex: Int,
) {
    Text("Image Source", style = MaterialTheme.typography.labelMedium); Spacer(Modifier.height(4.dp))
    // A slide with no image source shows "—".
    Text(selected.imageSource ?: "—", style = MaterialTheme.typography.bodySmall)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("360° panorama", style = MaterialTheme.typography.bodyMedium)
        // A null isPanorama counts as off. Toggling copies the list and replaces only the entry at
        // selectedIndex, so the given list is not changed. With three slides and selectedIndex 1,
        // the new list holds slide 1 with isPanorama set and slides 0 and 2 as they were. An index
        // outside slides makes the assignment throw.
        Switch(
            checked = selected.isPanorama == true,
            onCheckedChange = { on ->
                onSlidesChange(slides.toMutableList().apply { this[selectedIndex] = selected.copy(isPanorama = on) })
            },
        )
    }
}

/** Transition between slides; the first value of each pair is what is saved. */
@Composable
internal fun LazyItemScope.TransitionSection(transitionType: String, onChange: (String) -> Unit) {
    // A transitionType that matches none of the keys leaves every chip unselected until one is
    // tapped.
    EffectChips("Transition", transitionType, onChange,
        listOf("auto" to "Auto", "fade" to "Fade", "slide" to "Slide", "zoom" to "Zoom", "none" to "None"))
}

/** The card that closes the video. */
@Composable
internal fun LazyItemScope.EndingCardSection(endingCardType: String, onChange: (String) -> Unit) {
    // The keys "agent", "brokerage" and "none" are what onChange receives. Any other stored value
    // selects no chip.
    EffectChips("Ending Card", endingCardType, onChange,
        listOf("agent" to "Agent", "brokerage" to "Brokerage", "none" to "None"))
}

@Composable
internal fun LazyItemScope.VignetteSection(vignette: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text("Vignette", style = MaterialTheme.typography.labelMedium)
        // The switch shows the given flag. A toggle goes straight to onChange, so it only sticks
        // if the caller writes the new value back.
        Switch(checked = vignette, onCheckedChange = onChange)
    }
}

/**
 * A chip is selected only when value equals its key exactly, including case. Tapping the chip that
 * is already selected calls onChange again with the same key.
 */
@Composable
private fun EffectChips(title: String, value: String, onChange: (String) -> Unit, options: List<Pair<String, String>>) {
    Text(title, style = MaterialTheme.typography.labelMedium); Spacer(Modifier.height(4.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { (key, label) ->
            FilterChip(selected = value == key, onClick = { onChange(key) }, label = { ChipLabel(label) })
        }
    }
}
