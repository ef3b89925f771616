package com.ixvivex.network

/**
 * Only id and role are non-null; every other field may be null.
 */
data class UserData(
    val id: String,
    val name: String?,
    val email: String?,
    val phone: String?,
    val role: String,
    val isNewUser: Boolean?,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val license: String?
)
