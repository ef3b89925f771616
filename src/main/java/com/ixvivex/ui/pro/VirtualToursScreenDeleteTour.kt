package com.ixvivex.ui.pro

// Deletes the tour remotely and drops it from the list; the dialog state is reset whether or not it succeeded
// (not when cancelled), then a failure shows a snackbar
internal suspend fun deleteVirtualTour(
    api: com.ixvivex.network.ApiService,
    tour: com.ixvivex.network.VirtualTourListItem,
    tours: androidx.compose.runtime.MutableState<List<com.ixvivex.network.VirtualTourListItem>>,
    isDeleting: androidx.compose.runtime.MutableState<Boolean>,
    tourToDelete: androidx.compose.runtime.MutableState<com.ixvivex.network.VirtualTourListItem?>
) {
    var failed = false
    try {
        api.deleteVirtualTour(tour.id)
        // Filtering happens only after the call returns without throwing, so a failed delete
        // leaves the tour listed; every entry with that id goes.
        tours.value = tours.value.filter { it.id != tour.id }
    } catch (e: Exception) { if (e is kotlinx.coroutines.CancellationException) throw e; failed = true }

    isDeleting.value = false
    tourToDelete.value = null
    if (failed) com.ixvivex.ui.common.SnackbarManager.show("Failed to delete tour")
}
