/*
 * Reply to an OTP send; error is nullable alongside the success flag.
 */
package com.ixvivex.network

data class OtpSendResponse(
    val success: Boolean,
    val error: String?,
)
