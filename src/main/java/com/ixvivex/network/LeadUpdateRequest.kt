/*
 * Every field except id is nullable and defaults to null when omitted.
 */
package com.ixvivex.network

data class LeadUpdateRequest(
    val id: String,
    val status: String? = null,
    val isRead: Boolean? = null,
    val nextFollowUp: String? = null,
    val tags: List<String>? = null
)
