/*
 * The success flag is required, while error and devMagicLink may be null.
 */
package com.ixvivex.network

data class MagicLinkSendResponse(
    val success: Boolean,
    val error: String?,
    val devMagicLink: String?
)
