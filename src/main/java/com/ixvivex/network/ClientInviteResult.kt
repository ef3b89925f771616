/*
 * One entry of ClientInviteResponse.results, pairing an email with its status and reason.
 */
package com.ixvivex.network

data class ClientInviteResult(
    val email: String?,
    val status: String?,
    val reason: String?
)
