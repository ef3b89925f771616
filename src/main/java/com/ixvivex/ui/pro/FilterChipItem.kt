/*
 * Draws one status filter chip for a lazy row and reloads the leads when it is tapped. The count
 * on the chip comes from the shared status count map, or from the size of the loaded lead list
 * when the chip's value is blank. A tap stores the chip's value in the shared status filter and
 * then calls loadLeads with the same state holders the screen uses for its leads, counts, loading
 * flag and error message.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import kotlinx.coroutines.CoroutineScope

/** Filter chip for status lazy row. */
internal class FilterChipItem(
    private val value: String,
    private val leads: MutableState<List<LeadListItem>>,
    private val statusCounts: MutableState<Map<String, Int>>,
    private val statusFilter: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val api: ApiService,
    private val searchQuery: MutableState<String>,
    private val unreadCount: MutableIntState,
    private val todayFollowUps: MutableIntState,
    private val label: String,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // A blank value is the "all" chip, which counts every loaded lead
        val count = if (value.isBlank()) leads.value.size else statusCounts.value[value] ?: 0
        // The chip is selected when the shared filter equals its value. A status missing from the
        // count map gets 0, so the label shows no number: with counts {"new": 3}, the "new" chip
        // shows 3 and any other status shows none.
        FilterChip(
            selected = statusFilter.value == value,
            onClick = {
                statusFilter.value = value
                loadLeads(
                    coroutineScope,
                    isLoading,
                    errorMessage,
                    api,
                    statusFilter,
                    searchQuery,
                    leads,
                    unreadCount,
                    todayFollowUps,
                    statusCounts
                )
            },
            label = { FilterChipLabel(count, label)() }
        )
    }
}
