/*
 * Renders the saved-search card for one lazy-list index. Each card receives three actions bound to
 * its own search: apply is given onSearch, edit is given the shared edit-state holders, and delete
 * is given the coroutine scope, API and savedSearches state.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.SavedSearchData
import kotlinx.coroutines.CoroutineScope

/**
 * The edit fields are single state holders handed to every card's edit action, so all cards share
 * them.
 */
class SavedSearchItemContent(
    private val items: List<SavedSearchData>,
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
    private val savedSearches: MutableState<List<SavedSearchData>>,
    private val onSearch: () -> Unit,
    private val editingSearch: MutableState<SavedSearchData?>,
    private val editName: MutableState<String>,
    private val editEmailSubscribed: MutableState<Boolean>,
    private val editSubscriptionType: MutableState<String>,
    private val editInterval: MutableIntState,
) {
    @Composable
    operator fun invoke(
        contentScope: LazyItemScope,
        index: Int,
    ) {
        // Indexes items, which is held apart from savedSearches; an out-of-range index throws.
        val search = items[index]
        // New click handlers bound to this entry's search are built on each recomposition.
        SavedSearchCard(
            search,
            ApplySearchAction(search, onSearch),
            EditSearchAction(search, editingSearch, editName, editEmailSubscribed, editSubscriptionType, editInterval),
            DeleteSavedSearchClick(coroutineScope, api, search, savedSearches),
        )
    }
}
