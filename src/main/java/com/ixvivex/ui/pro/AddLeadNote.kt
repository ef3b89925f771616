package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import com.ixvivex.network.LeadNoteCreateRequest
import com.ixvivex.network.LeadNoteItem
import com.ixvivex.ui.common.SnackbarManager

/** Posts a new note for the lead, prepends it to the list on success and clears the input. */
internal class AddLeadNote(
    private val api: ApiService,
    private val lead: LeadListItem,
    private val newNoteText: MutableState<String>,
    private val newNoteType: MutableState<String>,
    private val notes: MutableState<List<LeadNoteItem>>,
    private val isAddingNote: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            val response = api.addLeadNote(
                LeadNoteCreateRequest(
                    lead.id,
                    newNoteText.value.trim(),
                    newNoteType.value,
                ),
            )
            val note = response.note
            // The list and input change only on a successful response that carries a note. On
            // failure or exception the typed text is kept; a failed request shows a snackbar.
            if (response.success == true && note != null) {
                // The new note goes first: [a, b] becomes [note, a, b].
                notes.value = listOf(note) + notes.value
                newNoteText.value = ""
            }
        } catch (_: Exception) {
            SnackbarManager.show("Failed to add note")
        } finally {
            // Runs on every outcome, so the busy flag always clears. This class never sets it.
            isAddingNote.value = false
        }
    }
}
