/*
 * Pairs an optional ThreadDetail with an optional list of MessageItem values.
 */
package com.ixvivex.network

data class ThreadDetailResponse(
    val thread: ThreadDetail?,
    val messages: List<MessageItem>?
)
