/*
 * Holds one note; every field may be null, and metadata maps string keys to values of any type.
 */
package com.ixvivex.network

data class LeadNoteItem(
  val id: String?,
  val type: String?,
  val content: String?,
  val metadata: Map<String, Any?>?,
  val createdAt: String?
)
