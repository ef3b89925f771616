package com.ixvivex.ui.consumer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.SavedSearchData
import kotlinx.coroutines.CoroutineScope

class SavedSearchItemContent(
    private val items: List<SavedSearchData>,
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
    private val savedSearches: MutableState<List<SavedSearchData>>,
) {
    @Composable
    operator fun invoke(
        contentScope: LazyItemScope,
        index: Int,
    ) {
        // The index refers to items captured at construction, not to the current value of
        // savedSearches.
        val tmpSearch = items[index]
        // A new click handler bound to this entry's search is built on each recomposition.
        SavedSearchCard(
            tmpSearch,
            DeleteSavedSearchClick(coroutineScope, api, tmpSearch, savedSearches),
        )
    }
}
