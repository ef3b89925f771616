package com.ixvivex.network

// AI Chatbot
data class AiChatResponse(
    val sessionId: String?,
    val response: String?,
    val error: String?
)
