package com.ixvivex.network

/**
 * Only mode is required; phone, code and token default to null when omitted.
 */
data class MobileAuthRequest(
    val mode: String,
    val phone: String? = null,
    val code: String? = null,
    val token: String? = null
)
