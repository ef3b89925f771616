/*
 * Shows the text "Newest", a label taking no receiver scope.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val NewestSortLabel: @Composable () -> Unit = {
    Text("Newest")
}
