/*
 * Asks the repository to send a code to the phone number and stops loading, then either marks the
 * code as sent or stores the failure message.
 */
package com.ixvivex.ui

import androidx.compose.runtime.MutableState
import com.ixvivex.data.AuthRepository

suspend fun sendOtp(
    authRepository: AuthRepository,
    fullPhoneNumber: String,
    isLoading: MutableState<Boolean>,
    isOtpSent: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    val result = authRepository.sendOtp(fullPhoneNumber)
    isLoading.value = false
    if (result.isSuccess) {
        isOtpSent.value = true
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "Failed to send OTP"
    }
}
