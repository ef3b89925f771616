package com.ixvivex.network

/**
 * Body of a thread reply: the message text.
 */
data class ReplyRequest(val content: String)
