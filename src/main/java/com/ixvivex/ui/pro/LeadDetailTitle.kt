/*
 * Shows the lead's name as plain text, or the fixed label "Lead Detail" when the name is null.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.ixvivex.network.LeadListItem

internal class LeadDetailTitle(private val lead: LeadListItem) {
    @Composable
    operator fun invoke() {
        Text(
            text = lead.name ?: "Lead Detail"
        )
    }
}
