/*
 * Draws a chat message's content as medium body text with 12 dp padding in the theme's onPrimary
 * color.
 */
package com.ixvivex.ui.ai

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MessageText(private val msg: ChatMessage) {
    @Composable
    operator fun invoke() {
        // The onPrimary color is only readable when this text sits on a primary-colored surface.
        Text(msg.content, Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyMedium)
    }
}
