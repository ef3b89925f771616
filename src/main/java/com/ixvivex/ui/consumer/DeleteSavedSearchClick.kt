/*
 * Deletes one saved search on the server in a coroutine, then removes it from the shared list
 * state; on failure the list stays unchanged and a snackbar shows.
 */
package com.ixvivex.ui.consumer

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.SavedSearchData
import com.ixvivex.ui.common.SnackbarManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteSavedSearchClick(
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
    private val search: SavedSearchData,
    private val savedSearches: MutableState<List<SavedSearchData>>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            try {
                api.deleteSavedSearch(search._id)
                // Reached only when the delete call does not throw; removes every entry with that
                // _id.
                savedSearches.value = savedSearches.value.filter { it._id != search._id }
            } catch (e: Exception) {
                SnackbarManager.show("Failed to delete search")
            }
        }
    }
}
