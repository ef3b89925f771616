/*
 * Shows the pro's profile with an inline name editor. The profile is fetched once on first
 * composition, and every field reads from the profile state, so the view fills in when that load
 * finishes. Edit Name copies the shown names into two field states. Save launches saveProfile with
 * the state objects themselves, so saveProfile can update the profile, the message, the editing
 * flag and the saving flag that this screen reads. The upgrade, back and log-out actions go
 * straight to the caller's callbacks.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient
import com.ixvivex.network.UserProfileResponse
import kotlinx.coroutines.launch

/**
 * The pro's profile: names, email and phone; the names can be edited and saved through saveProfile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProProfileScreen(onBack: () -> Unit, onUpgrade: () -> Unit, onLogout: () -> Unit) {
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    // Stays null until getProfile returns, so every field below falls back to "-" until then.
    val profile = remember { mutableStateOf<UserProfileResponse?>(null) }
    val editFirstName = remember { mutableStateOf("") }
    val editLastName = remember { mutableStateOf("") }
    val saveMessage = remember { mutableStateOf("") }
    val isEditing = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }

    // A failed load leaves the profile null, shown as "-".
    LaunchedEffect(Unit) {
        try { profile.value = api.getProfile() } catch (_: Exception) {}
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Profile & Settings") }, navigationIcon = { BackButtonContent(onBack)() }) }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // p is read once per recomposition. Reading profile.value here makes the column redraw
            // when the load sets it. Empty strings count as blank: firstName "" and lastName ""
            // join to " ", which is blank, so name or "-" is shown. firstName "Ana" and lastName
            // null give "Ana".
            val p = profile.value
            // firstName and lastName when either is set, else name.
            val name = listOfNotNull(p?.firstName, p?.lastName).joinToString(" ").ifBlank { p?.name ?: "-" }
            Text(name, style = MaterialTheme.typography.headlineSmall)
            Text(p?.email ?: "-", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(p?.phone ?: "-", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // isEditing switches between the two text fields with Cancel and Save, and the single
            // Edit Name button.
            if (isEditing.value) {
                OutlinedTextField(value = editFirstName.value, onValueChange = { editFirstName.value = it }, label = { Text("First Name") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                OutlinedTextField(value = editLastName.value, onValueChange = { editLastName.value = it }, label = { Text("Last Name") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel only hides the editor and keeps the typed text, but the next Edit
                    // Name overwrites it from the profile.
                    OutlinedButton(onClick = { isEditing.value = false }) { Text("Cancel") }
                    // isSaving is set before the coroutine starts, so Save is disabled from the
                    // next frame and a quick second tap is ignored. Clearing the flag is left to
                    // saveProfile, which receives the flag's state object.
                    Button(
                        onClick = {
                            isSaving.value = true
                            scope.launch { saveProfile(api, editFirstName, editLastName, profile, saveMessage, isEditing, isSaving) }
                        },
                        enabled = !isSaving.value
                    ) { SaveButtonContent(isSaving)(this) }
                }
            } else {
                // The fields start from the shown names each time editing opens.
                OutlinedButton(onClick = {
                    editFirstName.value = p?.firstName ?: ""
                    editLastName.value = p?.lastName ?: ""
                    saveMessage.value = ""
                    isEditing.value = true
                }) { Text("Edit Name") }
            }
            if (saveMessage.value.isNotEmpty()) {
                // Only the exact text "Saved" is coloured as success. Any other non-empty message
                // uses the error colour.
                Text(saveMessage.value, color = if (saveMessage.value == "Saved") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
            }
            // The screen does not upgrade or log out itself. Both buttons only call the caller's
            // callbacks.
            Button(onClick = onUpgrade, modifier = Modifier.fillMaxWidth()) { Text("Upgrade") }
            OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
                Text("Log Out", color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
