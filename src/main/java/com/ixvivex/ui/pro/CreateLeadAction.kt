/*
 * Sends a manually entered lead to the API, built from the dialog's three input states. On success
 * it clears those inputs, closes the dialog and reloads the list through loadLeads, passing the
 * same shared screen state. On failure the inputs and dialog stay as they were and the message
 * goes into errorMessage.
 */
package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import com.ixvivex.network.LeadManualCreateRequest
import kotlinx.coroutines.CoroutineScope

internal suspend fun createLeadAction(
    api: ApiService,
    createName: MutableState<String>,
    createEmail: MutableState<String>,
    createPhone: MutableState<String>,
    showCreateDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    statusFilter: MutableState<String>,
    searchQuery: MutableState<String>,
    leads: MutableState<List<LeadListItem>>,
    unreadCount: MutableIntState,
    todayFollowUps: MutableIntState,
    statusCounts: MutableState<Map<String, Int>>,
    isCreating: MutableState<Boolean>
) {
    try {
        // The name is only trimmed, so it is sent even when empty. Email and phone become null
        // when blank, so "  " becomes null.
        api.createManualLead(
            LeadManualCreateRequest(
                name = createName.value.trim(),
                email = createEmail.value.trim().ifBlank { null },
                phone = createPhone.value.trim().ifBlank { null }
            )
        )
        // These resets run only when the request returns without throwing.
        createName.value = ""
        createEmail.value = ""
        createPhone.value = ""
        showCreateDialog.value = false
        loadLeads(coroutineScope, isLoading, errorMessage, api, statusFilter, searchQuery, leads, unreadCount, todayFollowUps, statusCounts)
    } catch (e: Exception) {
        // The screen shows why; the dialog stays open with its input.
        errorMessage.value = e.message ?: "Failed to create lead"
    }
    // This sits outside the try, so the flag is cleared after a success and after a caught failure
    // alike.
    isCreating.value = false
}
