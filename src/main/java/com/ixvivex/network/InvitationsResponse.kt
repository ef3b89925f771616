/*
 * Wraps a non-null list of InvitationItem values in one response object.
 */
package com.ixvivex.network

data class InvitationsResponse(
    val invitations: List<InvitationItem>
)
