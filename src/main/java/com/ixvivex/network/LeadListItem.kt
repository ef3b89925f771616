/*
 * Holds one lead's record as an immutable value, with contact, listing, tour and scoring fields.
 */
package com.ixvivex.network

/**
 * Only id is non-null, so every other field, including tags, may be absent and callers must handle
 * null.
 */
data class LeadListItem(
  val id: String,
  val listingId: String?,
  val virtualTourId: String?,
  val type: String?,
  val status: String?,
  val source: String?,
  val name: String?,
  val email: String?,
  val phone: String?,
  val message: String?,
  val propertyAddress: String?,
  val tags: List<String>?,
  val nextFollowUp: String?,
  val isRead: Boolean?,
  val score: Int?,
  val scoreLevel: String?,
  val createdAt: String?
)
