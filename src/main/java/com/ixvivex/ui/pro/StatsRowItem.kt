/*
 * Renders the tour statistics row as a lazy-list item, built from the loaded tour.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.TourDetailResponse

@Composable
internal fun LazyItemScope.StatsRowItem(tour: MutableState<TourDetailResponse?>) {
    // tour.value must be non-null whenever this item is composed, or !! throws.
    StatsRow(tour = tour.value!!)
}
