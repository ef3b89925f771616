/*
 * Binds a tour ID to an optional view callback; a null callback ignores clicks.
 */
package com.ixvivex.ui.pro

internal class TourViewClick(
    private val onViewTour: ((String) -> Unit)?,
    private val tourDbId: String
) : () -> Unit {
    override fun invoke() {
        onViewTour?.invoke(tourDbId)
    }
}
