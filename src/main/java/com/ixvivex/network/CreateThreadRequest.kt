/*
 * Requires recipientId and content, while subject and listingId default to null when left out.
 */
package com.ixvivex.network

data class CreateThreadRequest(
    val recipientId: String,
    val content: String,
    val subject: String? = null,
    val listingId: String? = null
)
