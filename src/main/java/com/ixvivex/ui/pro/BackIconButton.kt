/*
 * Renders an icon button that invokes the callback given at construction when tapped.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackIconButton(private val onBack: () -> Unit) {
    @Composable
    fun Content() {
        // The auto-mirrored arrow flips in right-to-left layouts.
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    }
}
