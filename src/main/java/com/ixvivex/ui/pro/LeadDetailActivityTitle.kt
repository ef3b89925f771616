/*
 * Shows the heading of the lead's activity list with the number of notes currently held in the
 * shared notes state.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ixvivex.network.LeadNoteItem

/**
 * Reading notes.value while composing makes the heading recompose whenever the list is replaced,
 * so three notes show "Activity (3)".
 */
internal class LeadDetailActivityTitle(private val notes: MutableState<List<LeadNoteItem>>) {
    @Composable
    operator fun invoke(item: LazyItemScope): Unit = Text("Activity (${notes.value.size})", style = MaterialTheme.typography.titleMedium)
}
