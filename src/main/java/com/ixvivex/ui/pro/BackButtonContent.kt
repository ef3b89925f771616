/*
 * Wraps a back callback in a class whose composable invoke draws an arrow icon button that calls
 * it.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonContent(
    private val onBack: () -> Unit
) {

    @Composable
    operator fun invoke() {
        // The auto-mirrored arrow flips in right-to-left layouts.
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    }
}
