/*
 * Wraps ProfileCardContent in a full-width Card and passes every state holder through unchanged.
 * Because the object defines an operator invoke, callers can write ProfileCardItem(...) like a
 * call to a composable function.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.ixvivex.network.ApiService
import com.ixvivex.network.UserProfileResponse

object ProfileCardItem {
    @Composable
    operator fun invoke(
        isEditing: MutableState<Boolean>,
        editFirstName: MutableState<String>,
        editLastName: MutableState<String>,
        coroutineScope: kotlinx.coroutines.CoroutineScope,
        isSaving: MutableState<Boolean>,
        api: ApiService,
        profile: MutableState<UserProfileResponse?>
    ) {
        Card(modifier = Modifier.fillMaxWidth()) {
            // The arguments are positional, so their order must match ProfileCardContent's
            // parameter list, where isSaving and api sit between coroutineScope and profile.
            ProfileCardContent(
                    isEditing,
                    editFirstName,
                    editLastName,
                    coroutineScope,
                    isSaving,
                    api,
                    profile
                )
        }
    }
}
