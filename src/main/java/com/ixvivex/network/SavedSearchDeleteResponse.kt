/*
 * Delete result with optional message and error text; both fields may be null.
 */
package com.ixvivex.network

data class SavedSearchDeleteResponse(
    val message: String?,
    val error: String?
)
