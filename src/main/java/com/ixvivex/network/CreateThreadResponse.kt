/*
 * Carries a nullable success flag, threadId and error text.
 */
package com.ixvivex.network

data class CreateThreadResponse(
    val success: Boolean?,
    val threadId: String?,
    val error: String?
)
