package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableState
import com.ixvivex.network.VirtualTourListItem

/** Marks the given tour as the one to confirm for deletion. */
class DeleteTourAction(
    private val tour: VirtualTourListItem,
    private val tourToDelete: MutableState<VirtualTourListItem?>,
) : () -> Unit {
    final override operator fun invoke() {
        // This only records the tour as pending. No deletion happens in this action.
        tourToDelete.value = tour
    }
}
