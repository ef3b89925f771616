/*
 * Shows a fixed message asking the user to sign in to save favorites.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SignInPromptText: @Composable () -> Unit = {
    Text("Please sign in to save favorites and access more features.")
}
