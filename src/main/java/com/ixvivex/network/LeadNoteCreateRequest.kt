/*
 * Carries note content for the lead identified by leadId; type defaults to "note".
 */
package com.ixvivex.network

data class LeadNoteCreateRequest(
  val leadId: String,
  val content: String,
  val type: String = "note"
)
