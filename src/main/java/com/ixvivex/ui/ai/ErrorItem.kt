/*
 * Shows the current error text as a small body line in the theme's error color, inside a lazy list
 * item.
 */
package com.ixvivex.ui.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ErrorItem(private val error: MutableState<String?>) {
    @Composable
    operator fun invoke(item: LazyItemScope) { with(item) {
        // The non-null assertion means callers must invoke this only while error holds a message,
        // or it throws a NullPointerException.
        Text(error.value!!,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall)
    }}
}
