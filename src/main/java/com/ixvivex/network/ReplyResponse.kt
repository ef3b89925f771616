/*
 * Reply outcome with success, message and error, each of which may be null, so check each before
 * use.
 */
package com.ixvivex.network

data class ReplyResponse(
    val success: Boolean?,
    val message: MessageItem?,
    val error: String?
)
