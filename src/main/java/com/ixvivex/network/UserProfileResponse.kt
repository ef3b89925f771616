package com.ixvivex.network

/**
 * Nothing keeps name consistent with firstName and lastName; each may be null.
 */
data class UserProfileResponse(
    val firstName: String?,
    val lastName: String?,
    val name: String?,
    val email: String?,
    val phone: String?,
    val socialLoginUsed: Boolean?
)
