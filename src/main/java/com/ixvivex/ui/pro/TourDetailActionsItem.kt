/*
 * Renders a full-width row of two equal-width outlined buttons that pass a tour identifier to
 * caller-supplied callbacks. Edit Slides passes tourId, and Preview Tour passes the virtualTourId
 * read from the shared tour state. Each button is disabled when its callback is null. Preview also
 * stays disabled until the tour state holds a non-null virtualTourId.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.TourDetailResponse

@Composable
fun TourDetailActionsItem(onEditSlides: ((String) -> Unit)?, tourId: String, onPreviewTour: ((String) -> Unit)?, tour: MutableState<TourDetailResponse?>) {
    Row(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Keyed on both the callback and tourId, so a new lambda is built whenever either one
        // changes, and a click never sends an outdated id.
        val onEdit = remember(onEditSlides, tourId) {
            {
                onEditSlides?.invoke(tourId) ?: Unit
            }
        }
        OutlinedButton(
            onClick = onEdit,
            modifier = androidx.compose.ui.Modifier.weight(1f),
            enabled = onEditSlides != null,
            content = { Text("Edit Slides") }
        )
        // Reads the tour state on click, so only the callback is a remember key
        val onPreview = remember(onPreviewTour) {
            {
                val vtId = tour.value?.virtualTourId
                // A null virtualTourId or a null callback makes the click a no-op that returns
                // Unit.
                if (vtId != null) onPreviewTour?.invoke(vtId) ?: Unit else Unit
            }
        }
        OutlinedButton(
            onClick = onPreview,
            modifier = androidx.compose.ui.Modifier.weight(1f),
            enabled = onPreviewTour != null && tour.value?.virtualTourId != null,
            content = { Text("Preview Tour") }
        )
    }
}
