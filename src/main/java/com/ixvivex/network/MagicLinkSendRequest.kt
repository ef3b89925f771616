package com.ixvivex.network

/**
 * Request body carrying the email address a sign-in link goes to.
 */
data class MagicLinkSendRequest(
    val email: String,
)
