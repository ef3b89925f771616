/*
 * Shows a clear button in the search field only while the shared search query holds text. Tapping
 * it empties the query and then calls loadLeads with the screen's shared state holders. Because
 * the query is cleared first, the call receives an empty query together with the current status
 * filter.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import kotlinx.coroutines.CoroutineScope

/** Clear search icon button, shown only while the search query is not empty. */
internal class LeadsScreenClearSearch(
    private val searchQuery: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val api: ApiService,
    private val statusFilter: MutableState<String>,
    private val leads: MutableState<List<LeadListItem>>,
    private val unreadCount: MutableIntState,
    private val todayFollowUps: MutableIntState,
    private val statusCounts: MutableState<Map<String, Int>>,
) {
    @Composable
    operator fun invoke() {
        // An empty query draws nothing, so the button leaves the field as soon as it has been
        // used.
        if (searchQuery.value.isNotEmpty()) {
            // The order of the steps matters: the query is reset before loadLeads runs, so that
            // call reads the empty value.
            IconButton(onClick = {
                searchQuery.value = ""
                loadLeads(coroutineScope, isLoading, errorMessage, api, statusFilter, searchQuery, leads, unreadCount, todayFollowUps, statusCounts)
            }) {
                Icon(Icons.Default.Clear, contentDescription = "Clear search")
            }
        }
    }
}
