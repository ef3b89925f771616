/*
 * Wraps a non-null list of SuggestionItem values in one response object.
 */
package com.ixvivex.network

data class SuggestionResponse(
    val suggestions: List<SuggestionItem>
)
