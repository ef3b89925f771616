/*
 * Describes one invitation; every field is nullable, and timestamps stay as raw strings.
 */
package com.ixvivex.network

data class InvitationItem(
    val id: String?,
    val email: String?,
    val status: String?,
    val createdAt: String?,
    val expiresAt: String?
)
