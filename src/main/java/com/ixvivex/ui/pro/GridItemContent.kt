/*
 * Renders one lazy-grid cell by showing TourGridCard for the tour at the given index. A card click
 * forwards the tour's id to onTourClick when that is set, and a delete click stores the tour in
 * tourToDelete.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.VirtualTourListItem

/** Shows the tour card for one grid cell. */
class GridItemContent(
    private val items: List<VirtualTourListItem>,
    private val onTourClick: ((String) -> Unit)?,
    private val tourToDelete: MutableState<VirtualTourListItem?>,
) {
    @Composable
    operator fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int,
    ) {
        // The index comes from the grid and must lie within items, or this lookup throws.
        val tour = items[index]
        TourGridCard(
            tour = tour,
            onClick = TourClickAction(onTourClick, tour),
            onDeleteClick = DeleteTourAction(tour, tourToDelete),
        )
    }
}
