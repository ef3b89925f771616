/*
 * Shows a suggestion's type as a small caption in the theme's secondary color.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixvivex.network.SuggestionItem

internal class SuggestionTypeText(
    private val item: SuggestionItem,
) {
    @Composable
    operator fun invoke() {
        // Only the first character is uppercased, so "city" becomes "City" and the rest is
        // unchanged.
        Text(
            item.type.replaceFirstChar { it.uppercase() },
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.secondary,
        )
    }
}
