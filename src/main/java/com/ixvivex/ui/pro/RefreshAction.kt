/*
 * Refresh icon button meant for a row, such as a top bar's actions. Each tap calls loadLeads with
 * the scope and all the shared screen state this button was given.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun RowScope.RefreshAction(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    api: ApiService,
    statusFilter: MutableState<String>,
    searchQuery: MutableState<String>,
    leads: MutableState<List<LeadListItem>>,
    unreadCount: MutableIntState,
    todayFollowUps: MutableIntState,
    statusCounts: MutableState<Map<String, Int>>
) {
    // The state holders are passed as objects, not their current values. This lets loadLeads read
    // and write the same state the screen renders.
    IconButton(onClick = {
        loadLeads(scope, isLoading, errorMessage, api, statusFilter, searchQuery, leads, unreadCount, todayFollowUps, statusCounts)
    }) {
        Icon(Icons.Default.Refresh, "Refresh")
    }
}
