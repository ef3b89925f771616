/*
 * Suspending lookup that fetches search suggestions for the typed text and writes the resulting
 * list into the shared suggestions state.
 */
package com.ixvivex.ui.common

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.SuggestionItem
import com.ixvivex.network.SuggestionRequest
import kotlinx.coroutines.delay

internal class SuggestionSearch(
    private val api: ApiService,
    private val text: String,
    private val suggestions: MutableState<List<SuggestionItem>>,
) {
    suspend operator fun invoke() {
        // Debounce typing before querying suggestions.
        delay(300)
        try {
            val response = api.searchSuggestions(SuggestionRequest(text))
            suggestions.value = response.suggestions
        } catch (e: Exception) {
            // A failed request clears the list instead of leaving earlier suggestions on screen.
            suggestions.value = emptyList()
        }
    }
}
