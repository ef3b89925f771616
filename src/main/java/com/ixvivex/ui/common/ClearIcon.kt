/*
 * Draws the filled Clear icon, labelled "Clear" so screen readers announce it as an actionable
 * control.
 */
package com.ixvivex.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ClearIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Clear, contentDescription = "Clear")
}
