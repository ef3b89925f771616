/*
 * Wraps a non-null list of SavedSearchData entries; the list itself may still be empty.
 */
package com.ixvivex.network

data class SavedSearchesResponse(
    val savedSearches: List<SavedSearchData>
)
