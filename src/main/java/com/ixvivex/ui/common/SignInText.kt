/*
 * Shows the text "Sign In"; its RowScope receiver lets it fill row content slots.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SignInText: @Composable RowScope.() -> Unit = {
    Text("Sign In")
}
