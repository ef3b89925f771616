/*
 * Draws an open house card's time text as a small, semibold label with slight padding, coloured
 * for content on a primary container.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Time label shown on an open house card. */
@Composable
internal fun OpenHouseCardTimeLabel(timeText: String) {
    // onPrimaryContainer is the Material colour role for content drawn on a primaryContainer
    // surface.
    Text(
        text = timeText,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
    )
}
