/*
 * Holds message, savedSearch and error from a create call; each field may be null.
 */
package com.ixvivex.network

data class SavedSearchCreateResponse(
    val message: String?,
    val savedSearch: SavedSearchData?,
    val error: String?
)
