/*
 * Carries the fields for creating a lead by hand.
 */
package com.ixvivex.network

/**
 * Only name is required; manual defaults to true and every other field defaults to null.
 */
data class LeadManualCreateRequest(
  val manual: Boolean = true,
  val name: String,
  val email: String? = null,
  val phone: String? = null,
  val message: String? = null,
  val propertyAddress: String? = null,
  val source: String? = null,
  val tags: List<String>? = null
)
