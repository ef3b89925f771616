/*
 * Holds a note-creation result: a success flag, the created note or error text, each of which may
 * be null.
 */
package com.ixvivex.network

data class LeadNoteCreateResponse(
  val success: Boolean?,
  val note: LeadNoteItem?,
  val error: String?
)
