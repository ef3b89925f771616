/*
 * Builds the consumer settings tab. It loads the profile and then the saved searches when the tab
 * first appears, and again on each retry. It then lays out one lazy list: account card, shortcut
 * buttons, saved searches and sign-out. Every piece of state is a remembered holder created here
 * and passed by reference to the dialog, the card and the saved-search items, so their writes show
 * up on this screen. A failed profile load offers Retry, while a failed saved-search load leaves
 * the list as it was.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient
import com.ixvivex.network.SavedSearchData
import com.ixvivex.network.UserProfileResponse

/**
 * Short alias for ConsumerProfileScreenComposables, which supplies the label and item lambdas used
 * below.
 */
private typealias Labels = ConsumerProfileScreenComposables

/**
 * Profile tab: account info with its editor, shortcuts to the Favorites and Chat tabs, the saved
 * searches (a tap runs one on the Search tab) and Sign Out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ConsumerProfileScreen(
    onLogout: () -> Unit,
    onFavoritesClick: () -> Unit,
    onMessagesClick: () -> Unit,
    onSearchClick: () -> Unit,
) {
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    // These are kept as holders rather than delegated vars because they are handed on as
    // MutableState objects to ProfileCardItem and SavedSearchEditDialog.
    val profile = remember { mutableStateOf<UserProfileResponse?>(null) }
    val isEditing = remember { mutableStateOf(false) }
    val editFirstName = remember { mutableStateOf("") }
    val editLastName = remember { mutableStateOf("") }
    val isSaving = remember { mutableStateOf(false) }
    val savedSearches = remember { mutableStateOf<List<SavedSearchData>>(emptyList()) }
    // This and the edit fields below are passed by reference to both the dialog and every
    // saved-search item.
    val editingSearch = remember { mutableStateOf<SavedSearchData?>(null) }
    val editName = remember { mutableStateOf("") }
    val editEmailSubscribed = remember { mutableStateOf(false) }
    val editSubscriptionType = remember { mutableStateOf("scheduled") }
    val editInterval = remember { mutableIntStateOf(7) }
    val isSavingSearch = remember { mutableStateOf(false) }
    // Starts true so the first frame shows the loading text rather than the retry button or an
    // empty card.
    var isLoading by remember { mutableStateOf(true) }
    var loadFailed by remember { mutableStateOf(false) }
    // Used only as the effect's key: each increment restarts the load.
    var loadAttempt by remember { mutableIntStateOf(0) }

    // Retry bumps loadAttempt, which runs the load again. The edit fields start from the profile.
    LaunchedEffect(loadAttempt) {
        isLoading = true
        loadFailed = false
        try {
            val p = api.getProfile()
            profile.value = p
            // Null names become empty strings, so the edit fields always hold text.
            editFirstName.value = p.firstName ?: ""
            editLastName.value = p.lastName ?: ""
        } catch (_: Exception) {
            // profile keeps whatever value it had before; only loadFailed changes what is shown.
            loadFailed = true
        }
        // Cleared before the saved-search request, so the card shows without waiting for the
        // second call.
        isLoading = false
        // Runs even after a failed profile load. A failure here keeps the list that was already
        // there.
        try {
            savedSearches.value = api.getSavedSearches().savedSearches
        } catch (_: Exception) {
        }
    }

    // Composed outside the Column, so it is never part of the list layout.
    SavedSearchEditDialog(scope, editingSearch, editName, editEmailSubscribed, editSubscriptionType, editInterval, isSavingSearch, savedSearches)

    Column(Modifier.fillMaxSize()) {
        TopAppBar(title = Labels.settingsTitle)
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The order matters: loading wins over failure, and the card shows only when neither
            // flag is set.
            when {
                isLoading -> item { Labels.loadingProfileText() }
                // Incrementing the key restarts the LaunchedEffect, which first resets both flags.
                loadFailed -> item { TextButton(onClick = { loadAttempt++ }) { Labels.retryText() } }
                else -> item { ProfileCardItem(isEditing, editFirstName, editLastName, scope, isSaving, api, profile) }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onFavoritesClick, content = Labels.myFavoritesText)
                    OutlinedButton(onClick = onMessagesClick, content = Labels.myMessagesText)
                }
            }
            item { SavedSearchesHeader(savedSearches) }
            // Read once so that the count, the keys and the item content all agree in this pass.
            val list = savedSearches.value
            // The placeholder is an extra item. items() with a size of 0 then adds nothing.
            if (list.isEmpty()) item(content = Labels.noSavedSearchesItem)
            // Keys are each search's _id through the cast. Lazy list keys must be unique, so a
            // duplicate _id would make the list throw.
            items(list.size, key = ItemKey({ (it as SavedSearchData)._id }, list), contentType = ItemContentType(SavedSearchNoContentType, list)) { index ->
                SavedSearchItemContent(
                    list, scope, api, savedSearches, onSearchClick,
                    editingSearch, editName, editEmailSubscribed, editSubscriptionType, editInterval,
                )(this, index)
            }
            // Sign Out is the last item, after every saved search.
            item { LogoutItem(onLogout)(this) }
        }
    }
}

/** One label and value line of the account card. */
@Composable
internal fun ProfileRow(label: String, value: String) {
    // weight(1f) gives the label all the free width, which pushes the value to the row's end.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}
