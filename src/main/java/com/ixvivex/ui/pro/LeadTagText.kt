/*
 * Shows a single tag string unchanged in the theme's small label style, read from MaterialTheme
 * during composition.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class LeadTagText(private val tag: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = tag,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
