/*
 * Holds a required success flag plus an optional error and an optional role.
 */
package com.ixvivex.network

data class MlsVerifyResponse(
    val success: Boolean,
    val error: String?,
    val role: String?
)
