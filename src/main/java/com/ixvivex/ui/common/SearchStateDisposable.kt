/*
 * Copies the search screen's live Compose state into the SearchStateHolder singleton when the
 * surrounding DisposableEffect leaves composition or restarts. The constructor only captures
 * references to the state objects, so dispose reads their values as they stand at that moment, not
 * as they were when the effect began. The holder ends up with the last query, results, filters,
 * favorites and scroll position.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.PropertyData
import com.ixvivex.network.RecommendedProperty

/**
 * Every argument must be the same state instance the screen renders from, since a copy would be
 * snapshotted with stale values.
 */
class SearchStateDisposable(holder: SearchStateHolder, listState: LazyListState, searchTextState: MutableState<String>, activeSearchTypeState: MutableState<String?>, activeSearchValueState: MutableState<String?>, propertiesState: MutableState<List<PropertyData>>, totalCountState: MutableIntState, currentPageState: MutableIntState, filtersState: MutableState<SearchFilters>, selectedSortState: MutableState<String>, recommendationsState: MutableState<List<RecommendedProperty>>, favoriteIdsState: MutableState<Set<String>>) : DisposableEffectResult {

    private val holder: SearchStateHolder
    private val listState: LazyListState
    private val searchTextState: MutableState<String>
    private val activeSearchTypeState: MutableState<String?>
    private val activeSearchValueState: MutableState<String?>
    private val propertiesState: MutableState<List<PropertyData>>
    private val totalCountState: MutableIntState
    private val currentPageState: MutableIntState
    private val filtersState: MutableState<SearchFilters>
    private val selectedSortState: MutableState<String>
    private val recommendationsState: MutableState<List<RecommendedProperty>>
    private val favoriteIdsState: MutableState<Set<String>>

    init {
        this.holder = holder
        this.listState = listState
        this.searchTextState = searchTextState
        this.activeSearchTypeState = activeSearchTypeState
        this.activeSearchValueState = activeSearchValueState
        this.propertiesState = propertiesState
        this.totalCountState = totalCountState
        this.currentPageState = currentPageState
        this.filtersState = filtersState
        this.selectedSortState = selectedSortState
        this.recommendationsState = recommendationsState
        this.favoriteIdsState = favoriteIdsState
    }

    /**
     * Compose calls this once per effect run, so each exit overwrites the previous snapshot
     * wholesale rather than merging fields.
     */
    override fun dispose() {
        holder.searchText = searchTextState.value
        holder.activeSearchType = activeSearchTypeState.value
        holder.activeSearchValue = activeSearchValueState.value
        holder.properties = propertiesState.value
        holder.totalCount = totalCountState.intValue
        holder.currentPage = currentPageState.intValue
        holder.filters = filtersState.value
        holder.selectedSort = selectedSortState.value
        holder.recommendations = recommendationsState.value
        holder.favoriteIds = favoriteIdsState.value
        // Index and offset together pin the exact scroll position: index 3 with offset 40 means
        // the fourth row is scrolled 40 pixels past its top.
        holder.scrollIndex = listState.firstVisibleItemIndex
        holder.scrollOffset = listState.firstVisibleItemScrollOffset
        // Set last, after every field is written, marking the holder as holding a real snapshot
        // rather than its defaults.
        holder.initialized = true
    }
}
