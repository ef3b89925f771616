/*
 * Describes one client entry, and every field is nullable, including the Boolean isPro flag.
 */
package com.ixvivex.network

data class ClientItem(
    val id: String?,
    val relationId: String?,
    val name: String?,
    val email: String?,
    val phone: String?,
    val role: String?,
    val isPro: Boolean?,
    val status: String?,
    val addedAt: String?
)
