package com.ixvivex.ui.ai

import java.io.Serializable
import java.util.UUID

/**
 * One bubble of the chat: the user's question (isUser) or the Virtual Realtor's reply. id is the
 * list key, so a reply keeps its row while its content grows. Serializable, so a list of them is saveable.
 */
internal data class ChatMessage(
    val content: String,
    val isUser: Boolean,
    val id: String = UUID.randomUUID().toString(),
) : Serializable
