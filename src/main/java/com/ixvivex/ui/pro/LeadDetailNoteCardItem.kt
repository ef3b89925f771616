/*
 * Builds the card for adding a note to a lead, with chips that pick the note type, a text field
 * for the draft and a button that saves it. The card owns no state of its own: the type, draft,
 * saving flag and notes list are MutableState objects supplied by the caller, and the card reads
 * and writes them and recomposes when they change. Pressing save sets the flag first and then runs
 * AddLeadNote in the caller's coroutine scope. The flag and the draft's content together decide
 * whether the button can be pressed.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import com.ixvivex.network.LeadNoteItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The API, the lead and the coroutine scope are only passed on to AddLeadNote, and the states are
 * shared with it.
 */
internal class LeadDetailNoteCardItem(
    private val newNoteType: MutableState<String>,
    private val newNoteText: MutableState<String>,
    private val isAddingNote: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
    private val lead: LeadListItem,
    private val notes: MutableState<List<LeadNoteItem>>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope): Unit = Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("Add Note", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))

            // Note type selector
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // The first value is the type sent to the API and shown on the button, as "Add
                // Call"; the second is the chip label.
                listOf("note" to "Note", "call" to "Call", "email" to "Email").forEach { (type, label) ->
                    androidx.compose.material3.FilterChip(
                        selected = newNoteType.value == type,
                        onClick = { newNoteType.value = type },
                        label = { LeadDetailLabel(label).Content() },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))

            // The draft is stored untrimmed, and maxLines only limits how many lines show at once,
            // not how long the note can be.
            OutlinedTextField(
                value = newNoteText.value,
                onValueChange = { newNoteText.value = it },
                modifier = Modifier.fillMaxWidth().height(80.dp),
                placeholder = { Text("Write a note…") },
                maxLines = 3,
            )
            Spacer(Modifier.height(8.dp))
            // Save is allowed only when the draft has a non-whitespace character and no save is
            // running. A draft of "  " disables it, and so does a save that has not yet finished.
            val saveEnabled = newNoteText.value.isNotBlank() && !isAddingNote.value
            // The handler checks for blank text again before doing anything. Setting the flag
            // before the launch disables the button on the next recomposition, which stops a
            // second save while the first is still running.
            Button(
                onClick = {
                    if (newNoteText.value.isBlank()) return@Button
                    isAddingNote.value = true
                    // AddLeadNote sends the trimmed text, puts the saved note first and clears
                    // isAddingNote on every outcome; a failed save keeps the typed text.
                    coroutineScope.launch {
                        // The save runs in the caller's scope, so it lasts as long as that scope,
                        // not as long as this card stays composed.
                        AddLeadNote(api, lead, newNoteText, newNoteType, notes, isAddingNote)()
                    }
                },
                enabled = saveEnabled,
                modifier = Modifier.fillMaxWidth(),
            ) { AddNoteButtonLabel(isAddingNote, newNoteType).run { Content() } }
        }
    }
}
