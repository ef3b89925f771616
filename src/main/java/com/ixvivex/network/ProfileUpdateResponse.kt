/*
 * Reply to a profile update; both the flag and the error may be null.
 */
package com.ixvivex.network

data class ProfileUpdateResponse(
    val success: Boolean?,
    val error: String?,
)
