/*
 * Draws the voice call icon and colors it by whether listening is active.
 */
package com.ixvivex.ui.ai

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VoiceIcon(private val listening: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The tint uses the error color while listening.value is true and onSurfaceVariant
        // otherwise. Reading the state here makes Compose redraw the icon when the flag changes.
        Icon(Icons.Default.Call, "Voice",
            tint = if (listening.value) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
