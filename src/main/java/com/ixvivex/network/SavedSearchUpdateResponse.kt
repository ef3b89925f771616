/*
 * Holds an optional message and optional error text; either or both may be null.
 */
package com.ixvivex.network

data class SavedSearchUpdateResponse(
    val message: String?,
    val error: String?
)
