/*
 * Shows a fixed label string as plain text inside a composable.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class LeadDetailLabel(
    private val label: String,
) {
    @Composable
    fun Content() {
        Text(label)
    }
}
