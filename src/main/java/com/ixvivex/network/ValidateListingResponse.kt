package com.ixvivex.network

/**
 * Nothing ties valid to property or error; any may be null.
 */
data class ValidateListingResponse(
    val valid: Boolean?,
    val property: ValidateListingProperty?,
    val error: String?
)
