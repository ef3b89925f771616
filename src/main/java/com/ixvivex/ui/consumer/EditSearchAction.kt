/*
 * Opens the edit form for one saved search by copying its fields into the caller's editing states.
 * Nullable fields get defaults.
 */
package com.ixvivex.ui.consumer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.SavedSearchData

internal class EditSearchAction(
    private val search: SavedSearchData,
    private val editingSearch: MutableState<SavedSearchData?>,
    private val editName: MutableState<String>,
    private val editEmailSubscribed: MutableState<Boolean>,
    private val editSubscriptionType: MutableState<String>,
    private val editInterval: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        editingSearch.value = search
        editName.value = search.name
        editEmailSubscribed.value = search.emailSubscribed ?: false
        // With no stored subscription settings, the form starts as a "scheduled" subscription with
        // an interval of 7.
        editSubscriptionType.value = search.subscriptionType ?: "scheduled"
        editInterval.intValue = search.scheduleInterval ?: 7
    }
}
