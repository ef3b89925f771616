/*
 * Signed-in user's identity and profile, persisted by SessionManager; the optional profile fields
 * default to null.
 */
package com.ixvivex.data

data class UserSession(
    val id: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val role: String,
    val isNewUser: Boolean = false,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null,
    val license: String? = null
)
