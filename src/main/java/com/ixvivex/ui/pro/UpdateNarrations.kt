/*
 * Sends each enabled language's narration text for the selected slide to the server, one suspended
 * request per language in list order. Blank texts are not sent, and a failed request is dropped so
 * the remaining languages are still tried.
 */
package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.ixvivex.network.ApiService
import com.ixvivex.network.NarrationUpdateRequest
import com.ixvivex.network.TourSlide

internal suspend fun updateNarrations(
    enabledLanguages: MutableState<List<String>>,
    selected: TourSlide,
    api: ApiService,
    tourId: String,
    selectedIndex: MutableIntState
) {
    // With languages en and fr and no narrationTexts, en takes narrationText while fr gets an
    // empty string and is skipped.
    enabledLanguages.value.forEach { lang ->
        // As in the editor, the legacy single text stands in for the first language only.
        val text = selected.narrationTexts?.get(lang)
            ?: (if (lang == enabledLanguages.value.firstOrNull()) selected.narrationText else null) ?: ""
        if (text.isNotBlank()) {
            try {
                api.updateNarration(
                    tourId,
                    NarrationUpdateRequest(
                        slideIndex = selectedIndex.intValue,
                        narrationText = text,
                        lang = lang
                    )
                )
            } catch (_: Exception) {}
        }
    }
}
