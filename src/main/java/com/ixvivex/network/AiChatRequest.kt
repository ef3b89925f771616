/*
 * Chat message payload; sessionId is optional and defaults to null.
 */
package com.ixvivex.network

data class AiChatRequest(
    val message: String,
    val sessionId: String? = null
)
