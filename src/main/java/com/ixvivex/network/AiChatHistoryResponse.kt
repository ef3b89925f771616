/*
 * Carries chat sessions plus daily used and limit counts, each nullable.
 */
package com.ixvivex.network

data class AiChatHistoryResponse(
    val sessions: List<AiChatSession>?,
    val dailyUsed: Int?,
    val dailyLimit: Int?
)
