/*
 * Request body with optional first and last names for a profile update.
 */
package com.ixvivex.network

data class ProfileUpdateRequest(
    val firstName: String?,
    val lastName: String?,
)
