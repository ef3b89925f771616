/*
 * Renders the last item of a lazy list, which shows a spinner while a page is loading and
 * otherwise a button that calls doSearch for the page after currentPage. The footer holds the same
 * state holders and services as the owning screen and passes them straight through to doSearch.
 * The active search type and value are read when the button is tapped, so the request repeats
 * whichever search is active at that moment.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiService
import com.ixvivex.network.PropertyData
import kotlinx.coroutines.CoroutineScope

/**
 * The footer itself reads only isLoadingMore, activeSearchType, activeSearchValue and currentPage;
 * every other parameter is only forwarded to doSearch.
 */
internal class LoadMoreFooter(
    private val isLoadingMore: MutableState<Boolean>,
    private val activeSearchType: MutableState<String?>,
    private val activeSearchValue: MutableState<String?>,
    private val currentPage: MutableIntState,
    private val focusManager: FocusManager,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val showSuggestions: MutableState<Boolean>,
    private val api: ApiService,
    private val filters: MutableState<SearchFilters>,
    private val selectedSort: MutableState<String>,
    private val properties: MutableState<List<PropertyData>>,
    private val totalCount: MutableIntState,
) {
    /**
     * Declared on LazyItemScope so it can only be called inside a lazy list item block, although
     * the body does not use the scope.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Reading isLoadingMore here makes the footer recompose when the flag changes. While
            // it is true the button is not shown, so this footer cannot start a second request.
            if (isLoadingMore.value) {
                CircularProgressIndicator(modifier = Modifier.size(32.dp))
            } else {
                // The page number is computed when the button is tapped: if currentPage holds 2,
                // overridePage becomes 3.
                OutlinedButton(
                    onClick = {
                        // Load the next page of the active search and append it.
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
                            overrideType = activeSearchType.value,
                            overrideValue = activeSearchValue.value,
                            overridePage = currentPage.intValue + 1,
                            append = true,
                        )
                    },
                ) {
                    LoadMoreText()
                }
            }
        }
    }
}
