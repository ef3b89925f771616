/*
 * Reports a success flag alongside an optional LeadData and optional error text.
 */
package com.ixvivex.network

data class LeadCreateResponse(
    val success: Boolean,
    val lead: LeadData?,
    val error: String?
)
