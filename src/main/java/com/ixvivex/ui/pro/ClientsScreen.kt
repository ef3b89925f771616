/*
 * Shows a list of clients fetched from the API, with a search box, a status filter, per-row status
 * changes and removals, and a dialog that invites a client by email. All screen state lives in
 * remembered MutableState values in ClientsScreen and is handed by reference to loadClients and
 * changeClient, which launch their requests on the screen's coroutine scope. Every action that can
 * change the list (first entry, refresh, search, filter, row change, sent invite) ends in
 * loadClients, which uses loadJob to cancel any load still running. The invitation list follows by
 * refetching whenever isLoading turns false. Errors from loads and row changes share actionError,
 * shown above the list.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ClientItem
import com.ixvivex.network.ClientDeleteRequest
import com.ixvivex.network.ClientSimpleResponse
import com.ixvivex.network.ClientStatusRequest
import com.ixvivex.network.InvitationItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClientsScreen(
    onBack: () -> Unit
) {
    // Every request on this screen goes through this one service value.
    val apiService = ApiClient.apiService
    // This scope is tied to the composition, so coroutines launched from buttons and from
    // loadClients are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    val clients = remember { mutableStateOf<List<ClientItem>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    // Holds the chip key ("all", "active", "inactive"), not the label shown; loadClients sends it
    // as is, except "all".
    val statusFilter = remember { mutableStateOf("all") }
    val searchQuery = remember { mutableStateOf("") }
    val showInvite = remember { mutableStateOf(false) }
    val inviteEmail = remember { mutableStateOf("") }
    // Null hides the result line in the dialog; the text is later compared against "Sent!" and
    // tested for a "Sent" prefix.
    val inviteResult = remember { mutableStateOf<String?>(null) }
    val isInviting = remember { mutableStateOf(false) }
    val invitations = remember { mutableStateOf<List<InvitationItem>>(emptyList()) }
    // Shared by loads and row changes, and each of them clears it before starting, so only the
    // latest failure is shown.
    val actionError = remember { mutableStateOf<String?>(null) }
    // The clients load in flight, cancelled when a newer one starts.
    val loadJob = remember { mutableStateOf<Job?>(null) }

    // The Unit key runs this once each time the screen enters composition, giving the first load
    // with an empty query and the "all" filter.
    LaunchedEffect(Unit) {
        loadClients(scope, isLoading, apiService, searchQuery, statusFilter, clients, actionError, loadJob)
    }
    // The invitations reload each time a composition sees a clients load end; a sent invite
    // fetches them itself, as its reload may start and end between two frames.
    LaunchedEffect(isLoading.value) {
        // isLoading starts as true, so the first invitations fetch waits until the first clients
        // load has ended.
        if (!isLoading.value) {
            try {
                // A failed fetch is ignored, so the previous invitations list stays on screen.
                invitations.value = apiService.getInvitations().invitations
            } catch (_: Exception) {
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Clients (${clients.value.size})") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        loadClients(scope, isLoading, apiService, searchQuery, statusFilter, clients, actionError, loadJob)
                    }) {
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = "Refresh"
                        )
                    }
                    IconButton(onClick = { showInvite.value = true }) {
                        Icon(
                            imageVector = Icons.Default.PersonAdd,
                            contentDescription = "Invite client"
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            // Search
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                placeholder = { Text("Search clients") },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null
                    )
                },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(onSearch = {
                    loadClients(scope, isLoading, apiService, searchQuery, statusFilter, clients, actionError, loadJob)
                }),
                singleLine = true
            )

            // Status filter
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Picking a chip reloads at once with whatever is in the search box, even text not
                // yet submitted, because typing alone only updates searchQuery and a search runs
                // only on the keyboard action, refresh or a chip.
                listOf("all" to "All", "active" to "Active", "inactive" to "Inactive").forEach { (key, label) ->
                    FilterChip(
                        selected = statusFilter.value == key,
                        onClick = {
                            statusFilter.value = key
                            loadClients(scope, isLoading, apiService, searchQuery, statusFilter, clients, actionError, loadJob)
                        },
                        label = {
                            Text(
                                text = label,
                                maxLines = 1,
                                softWrap = false
                            )
                        }
                    )
                }
            }

            actionError.value?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
            }

            // The spinner replaces the whole list during every load, including the reload after a
            // row change or a sent invite.
            if (isLoading.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else if (clients.value.isEmpty() && invitations.value.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            "No clients yet",
                            style = MaterialTheme.typography.titleMedium
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Button(onClick = { showInvite.value = true }) {
                            Text("Invite first client")
                        }
                    }
                }
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp)
                ) {
                    // Rows are addressed by index into clients.value. The content is built from
                    // the whole list and then invoked with this item scope and the index.
                    items(clients.value.size, contentType = ClientItemContentType(ClientItemDefaultContentType, clients.value)) { index ->
                        ClientItemContent(
                            clients.value,
                            onStatusChange = { relationId, status ->
                                changeClient(scope, actionError, { apiService.updateClientStatus(ClientStatusRequest(relationId, status)) }) {
                                    // The reload reads searchQuery and statusFilter when it runs,
                                    // so the list comes back under the same search and filter the
                                    // user had.
                                    loadClients(scope, isLoading, apiService, searchQuery, statusFilter, clients, actionError, loadJob)
                                }
                            },
                            onRemove = { relationId ->
                                changeClient(scope, actionError, { apiService.removeClient(ClientDeleteRequest(relationId)) }) {
                                    loadClients(scope, isLoading, apiService, searchQuery, statusFilter, clients, actionError, loadJob)
                                }
                            }
                        )(this, index)
                    }
                    // The header and rows are added only when there is at least one invitation, so
                    // no empty section appears.
                    if (invitations.value.isNotEmpty()) {
                        item {
                            Text("Invitations (${invitations.value.size})", style = MaterialTheme.typography.titleMedium)
                        }
                        items(invitations.value) { invitation ->
                            InvitationRow(invitation)
                        }
                    }
                }
            }
        }
    }

    // Dismissing or cancelling clears the result but keeps inviteEmail, so reopening the dialog
    // shows the address typed before.
    if (showInvite.value) {
        // Send is enabled only for a non-blank address while no invite is in flight. isInviting is
        // set before the coroutine starts, so a second tap cannot send again.
        AlertDialog(
            onDismissRequest = {
                showInvite.value = false
                inviteResult.value = null
            },
            confirmButton = {
                Button(
                    onClick = {
                        isInviting.value = true
                        inviteResult.value = null
                        scope.launch {
                            // Shows "Sent!" or the reason, reloads the lists after "Sent!" and
                            // always clears the in-flight flag.
                            inviteClient(apiService, inviteEmail, inviteResult, scope, isLoading, searchQuery, statusFilter, clients, actionError, loadJob, isInviting)
                            // Refetching here rather than waiting on isLoading avoids a missed
                            // update when the reload starts and ends between two frames.
                            // runCatching drops a failure and keeps the old invitations.
                            if (inviteResult.value == "Sent!") runCatching { invitations.value = apiService.getInvitations().invitations }
                        }
                    },
                    enabled = inviteEmail.value.isNotBlank() && !isInviting.value
                ) {
                    SendInviteLabel(isInviting)(this)
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showInvite.value = false
                    inviteResult.value = null
                }) {
                    Text("Cancel")
                }
            },
            title = { Text("Invite client") },
            text = {
                Column {
                    OutlinedTextField(
                        value = inviteEmail.value,
                        onValueChange = { inviteEmail.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Email") },
                        singleLine = true
                    )
                    // The line appears only once a result has been set and is cleared again each
                    // time Send is pressed.
                    inviteResult.value?.let { result ->
                        Spacer(modifier = Modifier.height(8.dp))
                        // The colour depends on the result starting with "Sent", which ties it to
                        // the success wording in inviteClient. Rewording that message changes the
                        // colour.
                        Text(
                            text = result,
                            style = MaterialTheme.typography.bodySmall,
                            color = if (result.startsWith("Sent")) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.error
                            }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Starts a fetch with the current search and status filter, cancelling the one still in flight, so
 * only the newest load sets the list and ends the spinner. isLoading is set before launching so
 * the spinner shows at once. A blank query and the "all" filter are sent as null, so neither is
 * applied. If the request fails, the previous list stays as it is and the error shows.
 */
internal fun loadClients(
    scope: kotlinx.coroutines.CoroutineScope,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    apiService: com.ixvivex.network.ApiService,
    searchQuery: androidx.compose.runtime.MutableState<String>,
    statusFilter: androidx.compose.runtime.MutableState<String>,
    clients: androidx.compose.runtime.MutableState<List<ClientItem>>,
    actionError: androidx.compose.runtime.MutableState<String?>,
    loadJob: androidx.compose.runtime.MutableState<Job?>
) {
    // Set synchronously, before any suspension, so the spinner shows on the very next frame even
    // if the old job is still being cancelled.
    isLoading.value = true
    actionError.value = null
    // The old job is cancelled before the new one is stored, so at most one load is tracked at a
    // time.
    loadJob.value?.cancel()
    loadJob.value = scope.launch {
        try {
            // For example, a query of "  " and the filter "active" send null and "active"; "ann"
            // and "all" send "ann" and null.
            val response = apiService.getClients(
                searchQuery.value.takeIf { it.isNotBlank() },
                statusFilter.value.takeIf { it != "all" }
            )
            // Reached only when the request succeeds, so a failed or cancelled load leaves the
            // current list in place.
            clients.value = response.clients
        } catch (e: Exception) {
            // A cancelled load throws a CancellationException, which this catch also receives.
            // isActive is then false, so a superseded load shows no error.
            if (isActive) actionError.value = e.message ?: "Failed to load clients"
        } finally {
            // A cancelled load must not clear the spinner, because the newer load that replaced it
            // is still running and will clear it when it finishes.
            if (isActive) isLoading.value = false
        }
    }
}

/**
 * Sends one change of a client (status or removal). On success the list reloads; a refusal shows
 * the server's error, a failed request its message.
 */
internal fun changeClient(
    scope: kotlinx.coroutines.CoroutineScope,
    actionError: androidx.compose.runtime.MutableState<String?>,
    change: suspend () -> ClientSimpleResponse,
    reload: () -> Unit
) {
    // Cleared on the caller's thread before launching, so an old error disappears as soon as a new
    // change is tapped.
    actionError.value = null
    scope.launch {
        try {
            // The change runs in its own coroutine and is not tracked in loadJob, so a running
            // list load does not cancel it.
            val response = change()
            // success must be exactly true. Null counts as failure and shows the server's error or
            // "Update failed". The reload then clears actionError again as it starts.
            if (response.success == true) reload() else actionError.value = response.error ?: "Update failed"
        } catch (e: Exception) {
            // A failed request with no message, such as one whose exception carries no text, falls
            // back to "Update failed".
            actionError.value = e.message ?: "Update failed"
        }
    }
}

/** One pending or past invitation: the address, its status and when it expires. */
@Composable
private fun InvitationRow(invitation: InvitationItem) {
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        // A null email is shown as an empty line rather than skipping the row.
        Text(invitation.email.orEmpty(), style = MaterialTheme.typography.bodyMedium)
        // Null parts are dropped before joining. A status "pending" with expiresAt E gives
        // "pending · expires E", only E gives "expires E", and both null give an empty line.
        Text(
            listOfNotNull(invitation.status, invitation.expiresAt?.let { "expires $it" }).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
