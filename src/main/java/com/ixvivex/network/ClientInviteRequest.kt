/*
 * Body for inviteClients, holding every address to invite in one request.
 */
package com.ixvivex.network

data class ClientInviteRequest(val emails: List<String>)
