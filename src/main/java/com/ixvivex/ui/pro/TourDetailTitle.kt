/*
 * Shows the loaded tour's address as a single-line title, cut off with an ellipsis when too long.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow
import com.ixvivex.network.TourDetailResponse

@Composable
internal fun TourDetailTitle(tour: MutableState<TourDetailResponse?>) {
    // Falls back to "Tour Detail" while the tour is null or has no address. Reading tour.value
    // here recomposes the title when the state changes.
    Text(
        text = tour.value?.address ?: "Tour Detail",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
    )
}
