/*
 * Shows a lead's status as a small, medium-weight label in whatever colour the caller passes.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixvivex.network.LeadListItem

@Composable
internal fun LeadStatusText(lead: LeadListItem, statusColor: Color) {
    // A null status shows as New. Underscores become spaces and only the first character is
    // uppercased, so follow_up becomes Follow up.
    Text(
        text = (lead.status ?: "new").replace("_", " ").replaceFirstChar { it.uppercase() },
        style = MaterialTheme.typography.labelSmall,
        color = statusColor,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        fontWeight = FontWeight.Medium
    )
}
