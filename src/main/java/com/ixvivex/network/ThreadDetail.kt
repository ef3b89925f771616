/*
 * Holds a thread's details, all nullable, with the other participant nested as
 * ThreadDetailParticipant.
 */
package com.ixvivex.network

data class ThreadDetail(
    val id: String?,
    val subject: String?,
    val listingId: String?,
    val otherParticipant: ThreadDetailParticipant?,
    val status: String?,
    val createdAt: String?
)
