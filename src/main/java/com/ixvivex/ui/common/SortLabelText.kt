/*
 * Shows a short label for the sort key held in selectedSort.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SortLabelText(
    private val selectedSort: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Keys must match exactly, for example "price asc". Any other value shows "Sort".
        val label = when (selectedSort.value) {
            "price asc" -> "Price: Low"
            "price desc" -> "Price: High"
            "sqft desc" -> "Largest"
            else -> "Sort"
        }
        Text(label)
    }
}
