/*
 * Reply to inviteClients: a success flag, per-address results and an error, all nullable.
 */
package com.ixvivex.network

data class ClientInviteResponse(
    val success: Boolean?,
    val results: List<ClientInviteResult>?,
    val error: String?
)
