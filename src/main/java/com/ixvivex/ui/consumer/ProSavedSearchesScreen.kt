package com.ixvivex.ui.consumer

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.ApiClient
import com.ixvivex.network.SavedSearchData
import com.ixvivex.network.UpdateSavedSearchRequest

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProSavedSearchesScreen(
    onBack: () -> Unit,
    onSearch: ((Map<String, Any?>) -> Unit)? = null
) {
    val apiService = ApiClient.apiService
    val scope = rememberCoroutineScope()
    var searches by remember { mutableStateOf<List<SavedSearchData>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Edit dialog state
    var editingSearch by remember { mutableStateOf<SavedSearchData?>(null) }
    var editName by remember { mutableStateOf("") }
    var editEmailSubscribed by remember { mutableStateOf(false) }
    var editSubscriptionType by remember { mutableStateOf("scheduled") }
    var editInterval by remember { mutableIntStateOf(7) }
    var isSaving by remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once while this screen stays in composition. isLoading is
    // cleared on both success and failure.
    LaunchedEffect(Unit) {
        try {
            val response = apiService.getSavedSearches()
            searches = response.savedSearches
        } catch (e: Exception) {
            // Exceptions with a null message fall back to the fixed text.
            errorMessage = e.message ?: "Failed to load saved searches"
        }
        isLoading = false
    }

    // Edit dialog
    if (editingSearch != null) {
        // Dismissing only clears editingSearch. The edit fields keep their values until the next
        // onEdit overwrites them.
        AlertDialog(
            onDismissRequest = { editingSearch = null },
            title = { Text("Edit Saved Search") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = editName, onValueChange = { editName = it },
                        label = { Text("Name") }, modifier = Modifier.fillMaxWidth(), singleLine = true
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Email Alerts", modifier = Modifier.weight(1f))
                        Switch(checked = editEmailSubscribed, onCheckedChange = { editEmailSubscribed = it })
                    }
                    // Hiding these chips leaves their state as it was, so toggling alerts back on
                    // restores the earlier choice.
                    if (editEmailSubscribed) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            FilterChip(selected = editSubscriptionType == "instant", onClick = { editSubscriptionType = "instant" }, label = { Text("Instant") })
                            Spacer(Modifier.width(8.dp))
                            FilterChip(selected = editSubscriptionType == "scheduled", onClick = { editSubscriptionType = "scheduled" }, label = { Text("Scheduled") })
                        }
                        if (editSubscriptionType == "scheduled") {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                listOf(1, 7, 14, 30).forEach { days ->
                                    FilterChip(selected = editInterval == days, onClick = { editInterval = days }, label = { Text("${days}d") })
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = {
                Button(onClick = {
                    val s = editingSearch!!
                    val searchId = s._id
                    isSaving = true
                    scope.launch {
                        try {
                            // The interval is sent only when alerts are on and the type is
                            // "scheduled"; for "instant" or alerts off it goes as null, even
                            // though editInterval still holds the last chip value.
                            val updated = apiService.updateSavedSearch(
                                searchId,
                                UpdateSavedSearchRequest(
                                    name = editName,
                                    emailSubscribed = editEmailSubscribed,
                                    subscriptionType = editSubscriptionType,
                                    scheduleInterval = if (editEmailSubscribed && editSubscriptionType == "scheduled") editInterval else null
                                )
                            )
                            // Swaps in the server's copy by _id and keeps list order; if no id
                            // matches, the list is left as it was.
                            searches = searches.map { if (it._id == updated._id) updated else it }
                            // The dialog closes only after a successful save, so a failed request
                            // leaves the user's edits in place.
                            editingSearch = null
                        } catch (e: Exception) {
                            // The dialog stays open on failure
                        }
                        // Runs after both success and failure, so the Save button is always
                        // re-enabled once the request ends.
                        isSaving = false
                    }
                }, enabled = !isSaving) {
                    // onPrimary keeps the spinner visible against the button's fill.
                    if (isSaving) { CircularProgressIndicator(modifier = Modifier.size(16.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp); Spacer(Modifier.width(8.dp)) }
                    Text("Save")
                }
            },
            dismissButton = { TextButton(onClick = { editingSearch = null }) { Text("Cancel") } }
        )
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text(if (!isLoading && searches.isNotEmpty()) "Saved Searches (${searches.size})" else "Saved Searches") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        )
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Order sets priority: the spinner hides an error, and an error hides the empty state.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage != null -> Text(errorMessage!!, Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.error)
                searches.isEmpty() -> Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("No saved searches", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(8.dp))
                    Text("Search properties and tap \"Save\" to save your criteria", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // onEdit copies this search into the edit fields, using the same fallbacks as
                    // the state defaults ("scheduled", 7 days, alerts off).
                    items(searches) { search ->
                        SavedSearchCard(
                            search = search,
                            onExecute = onBack,
                            onEdit = {
                                editingSearch = search
                                editName = search.name
                                editEmailSubscribed = search.emailSubscribed ?: false
                                editSubscriptionType = search.subscriptionType ?: "scheduled"
                                editInterval = search.scheduleInterval ?: 7
                            },
                            onDelete = {
                                scope.launch {
                                    try {
                                        // A search without an id ends the coroutine here, before
                                        // any request is made.
                                        val id = search._id ?: return@launch
                                        apiService.deleteSavedSearch(id)
                                        // The card is removed locally only after the server call
                                        // returns without throwing.
                                        searches = searches.filter { it._id != id }
                                    } catch (e: Exception) {
                                        // The card stays in the list on failure
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SavedSearchCard(
    search: SavedSearchData,
    onExecute: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    Card(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onExecute)
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(search.name, style = MaterialTheme.typography.titleSmall)

                    // Subscription info
                    val emailInfo = if (search.emailSubscribed == true) {
                        // Any type other than "instant", including null, is shown as a schedule.
                        val type = search.subscriptionType
                        // A missing interval shows as 7, the same default the edit dialog uses.
                        val interval = search.scheduleInterval ?: 7
                        if (type == "instant") "Instant alerts"
                        else "Every $interval days"
                    } else "No alerts"

                    // Results info
                    val resultsInfo = search.resultsCount?.let { count ->
                        if (count > 0) "$count properties" else null
                    }
                    // Results are omitted when the count is null or 0. For example, scheduled with
                    // interval 14 and 12 results gives "Every 14 days · 12 properties".
                    val info = listOfNotNull(emailInfo, resultsInfo).joinToString(" · ")
                    Text(info, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, "Edit", Modifier.size(18.dp)) }
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, "Delete", Modifier.size(18.dp)) }
            }
            // Saved filters summary
            val f = search.filters ?: emptyMap()
            // Chips follow a fixed order, and absent or null filter values are skipped. For
            // example, city "Austin" and beds 3 give "City: Austin · 3+ beds".
            val chips = mutableListOf<String>()
            f["city"]?.let { chips.add("City: $it") }
            f["zip"]?.let { chips.add("ZIP: $it") }
            f["search"]?.let { chips.add("Search: $it") }
            f["minPrice"]?.let { chips.add("Min: \$$it") }
            f["maxPrice"]?.let { chips.add("Max: \$$it") }
            f["beds"]?.let { chips.add("$it+ beds") }
            // The types value is shown through its own string form, without a label.
            f["types"]?.let { chips.add("$it") }
            if (chips.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                // Long summaries are cut to one line.
                Text(chips.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.secondary, maxLines = 1)
            }
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Search, null, Modifier.size(12.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(4.dp))
                Text("Tap to search", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
