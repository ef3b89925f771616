/*
 * Summarizes a thread; only id is non-null, and unread is a nullable Int.
 */
package com.ixvivex.network

data class ThreadItem(
    val id: String,
    val subject: String?,
    val listingId: String?,
    val otherParticipant: ThreadParticipant?,
    val lastMessage: String?,
    val unread: Int?,
    val status: String?,
    val updatedAt: String?,
    val createdAt: String?
)
