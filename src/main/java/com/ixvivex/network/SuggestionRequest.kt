/*
 * Wraps a single required search string as a one-field data class.
 */
package com.ixvivex.network

data class SuggestionRequest(
    val search: String
)
