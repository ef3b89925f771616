/*
 * Requests a magic link for the entered email and stops loading; on success it marks the link as
 * sent and keeps the returned value, otherwise it stores the error message.
 */
package com.ixvivex.ui

import androidx.compose.runtime.MutableState
import com.ixvivex.data.AuthRepository

suspend fun sendMagicLink(
    authRepository: AuthRepository,
    email: MutableState<String>,
    isLoading: MutableState<Boolean>,
    magicLinkSent: MutableState<Boolean>,
    devMagicLink: MutableState<String?>,
    errorMessage: MutableState<String>
) {
    val result = authRepository.sendMagicLink(email.value)
    isLoading.value = false
    if (result.isSuccess) {
        magicLinkSent.value = true
        devMagicLink.value = result.getOrNull()
    } else {
        // A failure without a message falls back to the fixed text.
        errorMessage.value = result.exceptionOrNull()?.message ?: "Failed to send magic link"
    }
}
