/*
 * Deletes one saved search on the server inside a coroutine. Only then does it drop that search
 * from the caller's list by _id and show a snackbar with the result.
 */
package com.ixvivex.ui.consumer

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.SavedSearchData
import com.ixvivex.ui.common.SnackbarManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteSearchAction(
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
    private val search: SavedSearchData,
    private val searches: MutableState<List<SavedSearchData>>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            try {
                api.deleteSavedSearch(search._id)
                // Reached only if the server call did not throw. Every entry with a matching _id
                // is removed.
                searches.value = searches.value.filter { it._id != search._id }
                SnackbarManager.show("Search deleted")
            } catch (e: Exception) {
                // The list stays unchanged.
                SnackbarManager.show("Failed to delete search")
            }
        }
    }
}
