/*
 * Top app bar for the leads screen, titled Leads, with a back button that calls onBack and a
 * refresh action. The bar itself uses only onBack. Every other parameter passes unchanged to
 * RefreshAction, which hands it on to loadLeads, so the bar holds no state of its own.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import kotlinx.coroutines.CoroutineScope

/**
 * Material 3 marks TopAppBar as experimental, so this opt-in is needed for the call to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LeadsTopBar(
    onBack: () -> Unit,
    coroutineScope: CoroutineScope,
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
    TopAppBar(
        title = { Text("Leads") },
        navigationIcon = { LeadsBackButton(onBack) },
        actions = {
            RefreshAction(coroutineScope, isLoading, errorMessage, api, statusFilter, searchQuery, leads, unreadCount, todayFollowUps, statusCounts)
        }
    )
}
