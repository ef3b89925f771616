/*
 * Pushes the trimmed name fields to the API, then reports the outcome through shared Compose
 * states; isEditing clears only on success, while isSaving clears either way.
 */
package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.ProfileUpdateRequest
import com.ixvivex.network.UserProfileResponse

// Sends the edited name to the server and, on success, updates the shown profile.
internal suspend fun saveProfile(
    api: ApiService,
    editFirstName: MutableState<String>,
    editLastName: MutableState<String>,
    profile: MutableState<UserProfileResponse?>,
    saveMessage: MutableState<String>,
    isEditing: MutableState<Boolean>,
    isSaving: MutableState<Boolean>
) {
    try {
        // Values are trimmed, so surrounding whitespace never reaches the server.
        api.updateProfile(ProfileUpdateRequest(
            firstName = editFirstName.value.trim(),
            lastName = editLastName.value.trim()
        ))
        try {
            // With no profile loaded, copy is skipped and profile becomes null, yet the message
            // still reads Saved.
            val updated = profile.value?.copy(
                firstName = editFirstName.value.trim(),
                lastName = editLastName.value.trim()
            )
            profile.value = updated
            saveMessage.value = "Saved"
            isEditing.value = false
        } catch (_: Exception) {
            saveMessage.value = "Failed to save"
        }
    } catch (_: Exception) {
        // On a failed request, isEditing stays true, so the edits remain.
        saveMessage.value = "Failed to save"
    }
    // Runs after both outcomes, so the spinner stops in every case.
    isSaving.value = false
}
