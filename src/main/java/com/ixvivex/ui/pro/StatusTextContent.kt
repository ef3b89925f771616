/*
 * Shows a status string as text, with every underscore replaced by a space.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class StatusTextContent(
    private val status: String,
) {
    @Composable
    operator fun invoke() {
        Text(status.replace("_", " "))
    }
}
