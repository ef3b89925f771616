/*
 * Draws the body of the account card in one of two modes chosen by isEditing: a read-only summary
 * of the loaded profile, or two name fields with Cancel and Save buttons. All state is passed in
 * by the caller as MutableState, so the writes made here and in saveProfile trigger recomposition
 * for every reader of the same holders. Save sets isSaving before it launches saveProfile in the
 * caller's scope.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.ApiService
import com.ixvivex.network.UserProfileResponse

import kotlinx.coroutines.launch

@Composable
internal fun ProfileCardContent(
    isEditing: MutableState<Boolean>,
    editFirstName: MutableState<String>,
    editLastName: MutableState<String>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isSaving: MutableState<Boolean>,
    api: ApiService,
    profile: MutableState<UserProfileResponse?>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Account Info", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(12.dp))
        // Reading isEditing.value here makes the whole card recompose and swap modes whenever any
        // caller flips it.
        if (isEditing.value) {
            OutlinedTextField(value = editFirstName.value, onValueChange = { editFirstName.value = it }, label = { Text("First Name") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(value = editLastName.value, onValueChange = { editLastName.value = it }, label = { Text("Last Name") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
            Spacer(modifier = Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Cancel only leaves edit mode; typed text stays in editFirstName and editLastName
                // and appears again on the next edit.
                OutlinedButton(onClick = { isEditing.value = false }) { Text("Cancel") }
                // isSaving is set synchronously in the click handler, so the recomposed button is
                // disabled even before the coroutine runs; it stays disabled while isSaving is
                // true.
                Button(
                    onClick = {
                        isSaving.value = true; coroutineScope.launch { saveProfile(api, profile, editFirstName, editLastName, isEditing, isSaving) }
                    },
                    enabled = !isSaving.value
                ) { SaveButtonLabel(isSaving) }
            }
        } else {
            // Falls back to the account name when first and last name are both empty
            val name = profile.value?.let {
                // For example, firstName "Ann" with a null lastName gives "Ann " trimmed to "Ann";
                // two nulls give " " trimmed to empty, so it shows name, or "-" if that is null
                // too.
                val n = "${it.firstName ?: ""} ${it.lastName ?: ""}".trim(); if (n.isBlank()) it.name ?: "-" else n
            } ?: "-"
            // Each row shows "-" when the profile has not loaded or that field is null.
            ProfileRow("Name", name); ProfileRow("Email", profile.value?.email ?: "-"); ProfileRow("Phone", profile.value?.phone ?: "-")
            Spacer(modifier = Modifier.height(8.dp))
            // Entering edit mode does not copy the profile into the edit fields; they are filled
            // when the profile loads.
            TextButton(onClick = { isEditing.value = true }) { Text("Edit Profile") }
        }
    }
}
