/*
 * Draws the saved search history as a wrapping row of small chips inside a lazy list item. The
 * class only holds the screen's shared mutable state holders and the API client. A chip click
 * first writes the chip's label, type and value into the search state, then hands every holder to
 * doSearch along with that type and value as overrides.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp

import com.ixvivex.data.SearchHistoryItem
import com.ixvivex.network.ApiService
import com.ixvivex.network.PropertyData

import kotlinx.coroutines.CoroutineScope

/**
 * Row of search-history chips; tapping a chip restores its search and runs it again.
 */
@OptIn(ExperimentalLayoutApi::class)
internal class SearchHistoryChipsItem(
    private val historyItems: MutableState<List<SearchHistoryItem>>,
    private val searchText: MutableState<String>,
    private val activeSearchType: MutableState<String?>,
    private val activeSearchValue: MutableState<String?>,
    private val focusManager: FocusManager,
    private val coroutineScope: CoroutineScope,
    private val isLoadingMore: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val showSuggestions: MutableState<Boolean>,
    private val api: ApiService,
    private val filters: MutableState<SearchFilters>,
    private val selectedSort: MutableState<String>,
    private val properties: MutableState<List<PropertyData>>,
    private val totalCount: MutableIntState,
    private val currentPage: MutableIntState,
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from a lazy list item
     * block, where it emits the chip row and the spacer as siblings.
     */
    @Composable
    fun LazyItemScope.Content() {
        // Chips wrap onto new lines, spaced 6dp apart both across and between lines.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Reading historyItems.value here subscribes this composable to the state, so
            // replacing the list recomposes the row; an empty list draws no chips but keeps the
            // spacer below. Each chip passes its type and value to doSearch directly as well as
            // through the state it has just set.
            historyItems.value.forEach { item ->
                AssistChip(
                    onClick = {
                        searchText.value = item.label
                        activeSearchType.value = item.type
                        activeSearchValue.value = item.value
                        doSearch(
                            focusManager = focusManager,
                            coroutineScope = coroutineScope,
                            isLoadingMore = isLoadingMore,
                            isLoading = isLoading,
                            errorMessage = errorMessage,
                            showSuggestions = showSuggestions,
                            api = api,
                            filters = filters,
                            selectedSort = selectedSort,
                            properties = properties,
                            totalCount = totalCount,
                            currentPage = currentPage,
                            overrideType = item.type,
                            overrideValue = item.value
                        )
                    },
                    label = { Text(item.label, style = MaterialTheme.typography.labelSmall) }
                )
            }
        }
        // Gap of 16dp separating the chip row from the next item in the list.
        Spacer(Modifier.height(16.dp))
    }
}
