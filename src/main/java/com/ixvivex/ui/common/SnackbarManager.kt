/*
 * Shares one SnackbarHostState app-wide; show suspends until its short snackbar is dismissed, and
 * concurrent calls wait their turn.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

object SnackbarManager {
    val hostState = SnackbarHostState()

    suspend fun show(message: String) {
        hostState.showSnackbar(
            message = message,
            duration = SnackbarDuration.Short
        )
    }
}
