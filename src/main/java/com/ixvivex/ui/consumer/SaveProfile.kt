package com.ixvivex.ui.consumer

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.ProfileUpdateRequest
import com.ixvivex.network.UserProfileResponse

suspend fun saveProfile(api: ApiService, profile: MutableState<UserProfileResponse?>, editFirstName: MutableState<String>, editLastName: MutableState<String>, isEditing: MutableState<Boolean>, isSaving: MutableState<Boolean>) {
    try {
        api.updateProfile(ProfileUpdateRequest(editFirstName.value.trim(), editLastName.value.trim()))
        // Reached only when the request did not throw; the trimmed values match what was sent, and
        // a null profile stays null.
        profile.value = profile.value?.copy(firstName = editFirstName.value.trim(), lastName = editLastName.value.trim())
        isEditing.value = false
    } catch (_: Exception) {
        // The editor stays open with the typed names, so a failed save can be tried again.
    }
    isSaving.value = false
}
