/*
 * Renders the add-note button's label from two shared states. While a note is being posted it
 * shows a small spinner coloured for the primary surface; otherwise it shows text naming the note
 * type. Both states are read inside the composable, so the label updates when either changes.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AddNoteButtonLabel(
    private val isAddingNoteDelegate: MutableState<Boolean>,
    private val newNoteTypeDelegate: MutableState<String>,
) {
    @Composable
    fun RowScope.Content() {
        val isAddingNote by isAddingNoteDelegate
        val newNoteType by newNoteTypeDelegate

        if (isAddingNote) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
            )
        } else {
            // Only the first character is uppercased, so "note" reads "Add Note".
            Text("Add ${newNoteType.replaceFirstChar { it.uppercase() }}")
        }
    }
}
