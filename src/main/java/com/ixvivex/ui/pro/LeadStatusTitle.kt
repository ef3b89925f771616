/*
 * Shows the current status from the shared state, formatted like the menu items: underscores
 * become spaces, the first letter is uppercased, and an empty status stays empty.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LeadStatusTitle(private val currentStatus: MutableState<String>) {
    @Composable
    operator fun invoke() {
        var formatted: String = currentStatus.value.replace("_", " ")
        if (formatted.length > 0) {
            formatted = formatted[0].toString().uppercase()
                .plus(formatted.substring(1))
        }
        Text(text = formatted)
    }
}
