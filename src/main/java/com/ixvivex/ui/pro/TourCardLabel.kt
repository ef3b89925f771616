/*
 * Draws a small padded label in the theme's labelSmall style and onPrimaryContainer colour,
 * upper-casing only its first character.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Small label in a tour card, shown with its first letter in upper case. */
class TourCardLabel(private val text: String) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Text(
            text = if (text.isNotEmpty()) {
                text.first().uppercase() + text.substring(1)
            } else {
                text
            },
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
