/*
 * Shows the text "Sign in required" as a plain title label.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SignInRequiredTitle: @Composable () -> Unit = {
    Text("Sign in required")
}
