package com.ixvivex.network

/**
 * Only method is required; phone, code and token default to null when omitted.
 */
data class MobileAuthRequest(
    val method: String,
    val phone: String? = null,
    val code: String? = null,
    val token: String? = null
)
