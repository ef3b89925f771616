package com.ixvivex.ui.pro

import com.ixvivex.network.VirtualTourListItem

/** Opens the given tour, if a click handler is set. */
class TourClickAction(
    private val onTourClick: ((String) -> Unit)?,
    private val tour: VirtualTourListItem,
) : () -> Unit {
    final override operator fun invoke() {
        // With no handler set, a click does nothing. The handler receives only the tour id.
        if (onTourClick != null) {
            onTourClick(tour.id)
        }
    }
}
