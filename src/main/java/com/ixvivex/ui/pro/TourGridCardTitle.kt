/*
 * Shows a tour card's title as a small padded label.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
@Suppress("NOTHING_TO_INLINE")
internal inline fun TourGridCardTitle(text: String) {
    // Only the first character is uppercased and the rest stays as given, so "kitchen tour"
    // becomes "Kitchen tour". An empty string stays empty.
    Text(
        text = text.replaceFirstChar { it.uppercase() },
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall
    )
}
