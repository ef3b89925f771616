/*
 * One chat session summary; only sessionId is non-null, others optional.
 */
package com.ixvivex.network

data class AiChatSession(
    val sessionId: String,
    val preview: String?,
    val messageCount: Int?,
    val updatedAt: String?
)
