/*
 * Holds an ok flag, user data and an error, and all three of these fields are nullable.
 */
package com.ixvivex.network

data class MobileAuthResponse(
    val ok: Boolean?,
    val user: UserData?,
    val error: String?
)
