/*
 * Shows a suggestion item's label as plain Text with default styling.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixvivex.network.SuggestionItem

internal class SuggestionLabelText(
    private val item: SuggestionItem,
) {
    @Composable
    operator fun invoke() {
        Text(item.label)
    }
}
