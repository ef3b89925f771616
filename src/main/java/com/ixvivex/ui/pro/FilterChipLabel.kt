/*
 * Renders a chip label in the small label style, adding the count in parentheses only when it is
 * positive: "New" with 3 gives "New (3)".
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** FilterChip label with count. */
internal class FilterChipLabel(
    private val count: Int,
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = if (count > 0) "$label ($count)" else label,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
