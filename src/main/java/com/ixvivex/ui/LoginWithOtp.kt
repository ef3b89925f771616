/*
 * Submits the entered code for the phone number, then either hands the resulting session to the
 * caller or stores the failure message in shared state.
 */
package com.ixvivex.ui

import androidx.compose.runtime.MutableState
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.UserSession

suspend fun loginWithOtp(
    authRepository: AuthRepository,
    fullPhoneNumber: String,
    code: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    onLoginSuccess: (UserSession) -> Unit
) {
    val result = authRepository.loginWithOtp(fullPhoneNumber, code.value)
    // Cleared before branching, so both outcomes stop loading.
    isLoading.value = false
    if (result.isSuccess) {
        onLoginSuccess(result.getOrThrow())
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "Login failed"
    }
}
