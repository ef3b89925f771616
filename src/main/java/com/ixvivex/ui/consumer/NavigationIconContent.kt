/*
 * Wraps a back callback as a composable. Invoking it draws an arrow-back IconButton labelled
 * "Back" for accessibility, and a click calls onBack.
 */
package com.ixvivex.ui.consumer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class NavigationIconContent(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") }
        )
    }
}
