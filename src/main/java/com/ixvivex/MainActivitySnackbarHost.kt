/*
 * Renders a Compose snackbar host bound to the shared SnackbarManager.hostState.
 */
package com.ixvivex

import androidx.compose.material3.SnackbarHost
import androidx.compose.runtime.Composable
import com.ixvivex.ui.common.SnackbarManager

@Composable
fun MainActivitySnackbarHost() {
    SnackbarHost(hostState = SnackbarManager.hostState)
}
