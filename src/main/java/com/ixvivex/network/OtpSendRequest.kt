/*
 * Request body that carries the phone number an OTP is sent to.
 */
package com.ixvivex.network

data class OtpSendRequest(
    val phone: String,
)
