/*
 * Shows the user's saved property searches. The screen loads them once from the API, then shows a
 * spinner, an error, an empty hint or a lazy list of items. The edit-dialog fields are
 * MutableState holders created in ProSavedSearchesScreen and passed by reference to
 * SavedSearchEditDialog and to each list item, so an item can open the dialog and a save can
 * replace the shared list without extra callbacks. SavedSearchCard turns one SavedSearchData into
 * a name, an alert summary, a filter summary and edit/delete buttons, and tapping the card itself
 * calls onExecute.
 */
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.ApiClient
import com.ixvivex.network.SavedSearchData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProSavedSearchesScreen(
    onBack: () -> Unit,
    onSearch: () -> Unit
) {
    val apiService = ApiClient.apiService
    val scope = rememberCoroutineScope()
    // The holder is kept as an object as well as through the delegate because the dialog and the
    // list items receive the holder itself and write the updated list back into it.
    val searchesState = remember { mutableStateOf<List<SavedSearchData>>(emptyList()) }
    var searches by searchesState
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Edit dialog state
    val editingSearch = remember { mutableStateOf<SavedSearchData?>(null) }
    val editName = remember { mutableStateOf("") }
    val editEmailSubscribed = remember { mutableStateOf(false) }
    // The defaults are "scheduled" with a 7-day interval, and 7 is one of the dialog's interval
    // chips.
    val editSubscriptionType = remember { mutableStateOf("scheduled") }
    val editInterval = remember { mutableIntStateOf(7) }
    // While true, the Save button is disabled and shows a small spinner.
    val isSaving = remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once while the screen stays in composition. isLoading is
    // cleared after both success and failure, so the when below always leaves the spinner branch.
    LaunchedEffect(Unit) {
        try {
            val response = apiService.getSavedSearches()
            searches = response.savedSearches
        } catch (e: Exception) {
            // The fallback text is used when the exception carries no message. The list stays
            // empty in this case.
            errorMessage = e.message ?: "Failed to load saved searches"
        }
        isLoading = false
    }

    // Edit dialog
    SavedSearchEditDialog(scope, editingSearch, editName, editEmailSubscribed, editSubscriptionType, editInterval, isSaving, searchesState)

    // The count appears only after loading and only for a non-empty list; with three searches the
    // title reads "Saved Searches (3)".
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(if (!isLoading && searches.isNotEmpty()) "Saved Searches (${searches.size})" else "Saved Searches") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        )
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Branch order matters: loading wins over everything, and an error hides the empty
            // hint because searches is still empty after a failed load.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage != null -> Text(errorMessage!!, Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.error)
                searches.isEmpty() -> Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("No saved searches", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(8.dp))
                    Text("Search properties and tap \"Save\" to save your criteria", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // The list is read once into a local, so the size given to items and the list
                    // indexed by every item come from the same snapshot.
                    val list = searches
                    // SearchItemContent returns item content, which is invoked here with this item
                    // scope and the row index.
                    items(list.size) { index ->
                        SearchItemContent(list, onSearch, editingSearch, editName, editEmailSubscribed, editSubscriptionType, editInterval, scope, apiService, searchesState)(this, index)
                    }
                }
            }
        }
    }
}

/** The edit dialog of a saved search, shown while editingSearchState holds one; Save goes through saveSavedSearchUpdate. */
@Composable
internal fun SavedSearchEditDialog(
    scope: CoroutineScope,
    editingSearchState: MutableState<SavedSearchData?>,
    editNameState: MutableState<String>,
    editEmailSubscribedState: MutableState<Boolean>,
    editSubscriptionTypeState: MutableState<String>,
    editIntervalState: MutableIntState,
    isSavingState: MutableState<Boolean>,
    searchesState: MutableState<List<SavedSearchData>>,
) {
    // These delegates read and write the caller's holders, so edits made in the dialog are visible
    // to the screen and to the save call.
    var editingSearch by editingSearchState
    var editName by editNameState
    var editEmailSubscribed by editEmailSubscribedState
    var editSubscriptionType by editSubscriptionTypeState
    var editInterval by editIntervalState
    var isSaving by isSavingState
    // The dialog exists only while a search is being edited. Both dismissing and Cancel clear
    // editingSearch to close it, which leaves the draft fields as they are.
    if (editingSearch != null) {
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
                    // The alert-type chips appear only when email alerts are on.
                    if (editEmailSubscribed) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            FilterChip(selected = editSubscriptionType == "instant", onClick = { editSubscriptionType = "instant" }, label = { Text("Instant") })
                            Spacer(Modifier.width(8.dp))
                            FilterChip(selected = editSubscriptionType == "scheduled", onClick = { editSubscriptionType = "scheduled" }, label = { Text("Scheduled") })
                        }
                        // The interval choices appear only for scheduled alerts.
                        if (editSubscriptionType == "scheduled") {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Only these four day counts are offered; a stored interval
                                // outside them, such as 10, leaves no chip selected.
                                listOf(1, 7, 14, 30).forEach { days ->
                                    FilterChip(selected = editInterval == days, onClick = { editInterval = days }, label = { DayCountLabel(days)() })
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
                        // isSaving is set before launching, so enabled = !isSaving blocks a second
                        // tap while the request runs. The suspend call receives the state holders
                        // rather than their current values, so it can read the latest edits and
                        // update the list, the saving flag and the editing state.
                        saveSavedSearchUpdate(ApiClient.apiService, searchId, editNameState, editEmailSubscribedState, editSubscriptionTypeState, editIntervalState, searchesState, isSavingState, editingSearchState)
                    }
                }, enabled = !isSaving) {
                    // The spinner uses onPrimary so that it stands out on the button's primary
                    // fill.
                    if (isSaving) { CircularProgressIndicator(modifier = Modifier.size(16.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp); Spacer(Modifier.width(8.dp)) }
                    Text("Save")
                }
            },
            dismissButton = { TextButton(onClick = { editingSearch = null }) { Text("Cancel") } }
        )
    }
}

/**
 * Renders one saved search as a tappable card. The body runs the search, the icons edit or delete
 * it, and the text lines summarize alerts, result count and stored filters.
 */
@Composable
internal fun SavedSearchCard(
    search: SavedSearchData,
    onExecute: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // Taps on the card body call onExecute, while the edit and delete icon buttons below have
    // their own click handlers.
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
                        // Comparing emailSubscribed with true treats null as unsubscribed. Any
                        // type other than "instant", including null, produces interval text with a
                        // default of 7, so a subscribed search with type "scheduled" and interval
                        // 14 shows "Every 14 days".
                        val type = search.subscriptionType
                        val interval = search.scheduleInterval ?: 7
                        if (type == "instant") "Instant alerts"
                        else "Every $interval days"
                    } else "No alerts"

                    // Results info
                    val resultsInfo = search.resultsCount?.let { count ->
                        if (count > 0) "$count properties" else null
                    }
                    // resultsInfo is null for a missing or zero count, and listOfNotNull drops it.
                    // For example, "Every 14 days" with 5 results gives "Every 14 days · 5
                    // properties", while an unsubscribed search with 0 results shows only "No
                    // alerts".
                    val info = listOfNotNull(emailInfo, resultsInfo).joinToString(" · ")
                    Text(info, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, "Edit", Modifier.size(18.dp)) }
                IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, "Delete", Modifier.size(18.dp)) }
            }
            // Saved filters summary
            val f = search.filters ?: emptyMap()
            // Labels are built in a fixed order, and keys that are absent or null are skipped. For
            // example, city "Austin" with minPrice 300000 yields "City: Austin · Min: $300000",
            // where the escaped dollar sign is printed literally before the value.
            val chips = mutableListOf<String>()
            f["city"]?.let { chips.add("City: $it") }
            f["zip"]?.let { chips.add("ZIP: $it") }
            f["search"]?.let { chips.add("Search: $it") }
            f["minPrice"]?.let { chips.add("Min: \$$it") }
            f["maxPrice"]?.let { chips.add("Max: \$$it") }
            f["beds"]?.let { chips.add("$it+ beds") }
            f["types"]?.let { chips.add("$it") }
            if (chips.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                // The summary is limited to one line, so long filter sets are cut off rather than
                // making the card taller.
                Text(chips.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.secondary, maxLines = 1)
            }
            // A footer hint is always shown to indicate that the card itself runs the search.
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Search, null, Modifier.size(12.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(4.dp))
                Text("Tap to search", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
