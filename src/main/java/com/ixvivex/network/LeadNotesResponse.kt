/*
 * Holds a response body carrying a list of LeadNoteItem entries.
 */
package com.ixvivex.network

data class LeadNotesResponse(val notes: List<LeadNoteItem>)
