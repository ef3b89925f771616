/*
 * Shows a small padded status label on a tour grid card, chosen from three flags.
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
internal inline fun TourGridCardStatus(isProcessing: Boolean, isReady: Boolean, isError: Boolean) {
    Text(
        text = when {
            // Checks run in order, so processing outranks ready and ready outranks error. If
            // isProcessing and isError are both true, the label reads "Generating...". With no
            // flag set, it reads "Draft".
            isProcessing -> "Generating..."
            isReady -> "Ready"
            isError -> "Error"
            else -> "Draft"
        },
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.inverseOnSurface
    )
}
