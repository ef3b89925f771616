/*
 * Shows the hint text "City, ZIP, address..." as a plain label.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val SearchPlaceholderText: @Composable () -> Unit = {
    Text("City, ZIP, address...")
}
