/*
 * Acts as a no-argument click handler that passes the tour's id to onTourClick.
 */
package com.ixvivex.ui.pro

import com.ixvivex.network.VirtualTourListItem

internal class VirtualTourClick(private val onTourClick: (String) -> Unit, private val tour: VirtualTourListItem) : () -> Unit {
    override operator fun invoke() { onTourClick(tour.id) }
}
