/*
 * Sends edits to one saved search and reloads the whole list on success. It then clears the saving
 * and editing state and shows a result message. Callers pass Compose state holders and must run it
 * in a coroutine.
 */
package com.ixvivex.ui.consumer

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.SavedSearchData
import com.ixvivex.network.SavedSearchUpdateRequest
import com.ixvivex.ui.common.SnackbarManager

internal suspend fun saveSavedSearchUpdate(
    apiService: ApiService,
    searchId: String,
    editName: MutableState<String>,
    editEmailSubscribed: MutableState<Boolean>,
    editSubscriptionType: MutableState<String>,
    editInterval: MutableIntState,
    savedSearches: MutableState<List<SavedSearchData>>,
    isSaving: MutableState<Boolean>,
    editingSavedSearch: MutableState<SavedSearchData?>
) {
    // An exception from either the update or the refresh yields the failure message. The list then
    // keeps its old value.
    val message = try {
        // Subscription type is sent only when subscribed, and the interval only for type
        // "scheduled". Unsubscribing sends both as null.
        val body = SavedSearchUpdateRequest(
            name = editName.value.trim(),
            emailSubscribed = editEmailSubscribed.value,
            subscriptionType = if (editEmailSubscribed.value) editSubscriptionType.value else null,
            scheduleInterval = if (editEmailSubscribed.value && editSubscriptionType.value == "scheduled") editInterval.intValue else null
        )
        apiService.updateSavedSearch(searchId, body)

        val refreshResponse = apiService.getSavedSearches()
        savedSearches.value = refreshResponse.savedSearches

        "Saved search updated"
    } catch (e: Exception) {
        "Failed to update"
    }
    // Runs after success or failure, so the spinner stops and the editor closes either way, before
    // the snackbar (show suspends until it is dismissed).
    isSaving.value = false
    editingSavedSearch.value = null
    SnackbarManager.show(message)
}
