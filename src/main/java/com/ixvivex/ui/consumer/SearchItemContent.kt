/*
 * Draws one row of a lazy list of saved searches. The item at the given index becomes a
 * SavedSearchCard, and its execute, edit and delete callbacks are action objects built from the
 * state passed to this class's constructor. Executing restores the search into the shared holder
 * and goes back, editing loads the edit-form states, and deleting calls the API and then prunes
 * searches. Each row ends with an 8dp spacer.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiService
import com.ixvivex.network.SavedSearchData
import kotlinx.coroutines.CoroutineScope

class SearchItemContent(
    private val items: List<SavedSearchData>,
    private val onBack: () -> Unit,
    private val editingSearch: MutableState<SavedSearchData?>,
    private val editName: MutableState<String>,
    private val editEmailSubscribed: MutableState<Boolean>,
    private val editSubscriptionType: MutableState<String>,
    private val editInterval: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
    private val searches: MutableState<List<SavedSearchData>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val search: SavedSearchData = items[index]
        // The action objects are rebuilt on every recomposition, and each one captures this row's
        // search, so every callback acts on its own entry.
        SavedSearchCard(
            search = search,
            onExecute = ApplySearchAction(search, onBack),
            onEdit = EditSearchAction(
                search,
                editingSearch,
                editName,
                editEmailSubscribed,
                editSubscriptionType,
                editInterval
            ),
            onDelete = DeleteSearchAction(coroutineScope, api, search, searches)
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}
