/*
 * Sends one invite and turns the reply into a message in inviteResult. On success it clears the
 * email field and reloads the client list with the current search and filter. isInviting is reset
 * when the call ends, whether it succeeded or threw.
 */
package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.ClientInviteRequest
import com.ixvivex.network.ClientItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Suppress("ktlint:standard:function-signature")
internal suspend fun inviteClient(
    api: ApiService,
    inviteEmail: MutableState<String>,
    inviteResult: MutableState<String?>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isLoading: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    statusFilter: MutableState<String>,
    clients: MutableState<List<ClientItem>>,
    actionError: MutableState<String?>,
    loadJob: MutableState<Job?>,
    isInviting: MutableState<Boolean>,
) {
    try {
        // Only the single trimmed email is sent, so each call invites one address.
        val resp =
            api.inviteClients(
                ClientInviteRequest(emails = listOf(inviteEmail.value.trim())),
            )
        // Show more detailed status: check results for actual status
        val status =
            resp.results
                ?.firstOrNull()
                ?.let {
                    // Only the first result counts; with no results the server's error is shown,
                    // and with neither the invite is treated as "Sent!".
                    if (it.status == "sent") "Sent!" else "Skipped: ${it.reason}"
                } ?: resp.error ?: "Sent!"
        inviteResult.value = status
        // Success is detected by comparing the message text, so "Sent!" must stay identical here
        // and above.
        if (inviteResult.value == "Sent!") {
            inviteEmail.value = ""
            loadClients(coroutineScope, isLoading, api, searchQuery, statusFilter, clients, actionError, loadJob)
        }
    } catch (e: Exception) {
        // Any failure puts the exception's message in place of the result.
        inviteResult.value = e.message
    }
    isInviting.value = false
}
