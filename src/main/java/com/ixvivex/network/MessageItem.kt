/*
 * Holds one message's id, sender, content and read and creation timestamps, all of them nullable.
 */
package com.ixvivex.network

data class MessageItem(
    val id: String?,
    val senderId: String?,
    val senderName: String?,
    val content: String?,
    val readAt: String?,
    val createdAt: String?
)
