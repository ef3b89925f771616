/*
 * Shows a chip's label text in the theme's small label style.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ChipLabel(label: String) {
    Text(label, style = MaterialTheme.typography.labelSmall)
}
