/*
 * Renders a back-arrow icon button that hands the tour's slides and every editor setting to
 * saveSlides when tapped, then calls onBack. All editor state arrives as MutableState holders, so
 * the button reads their values only at click time, and the save gets whatever the user had set at
 * that moment. The isSaving holder is passed on as a setter lambda, which lets saveSlides report
 * its progress back into shared state.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.ixvivex.network.TourSlide

internal class SaveAndLeaveButton(
    private val onBack: () -> Unit,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val isSaving: androidx.compose.runtime.MutableState<Boolean>,
    private val api: com.ixvivex.network.ApiService,
    private val tourId: String,
    private val slides: androidx.compose.runtime.MutableState<List<TourSlide>>,
    private val titleCardStyle: androidx.compose.runtime.MutableState<String>,
    private val introEffect: androidx.compose.runtime.MutableState<String>,
    private val endingCardType: androidx.compose.runtime.MutableState<String>,
    private val outroEffect: androidx.compose.runtime.MutableState<String>,
    private val transitionType: androidx.compose.runtime.MutableState<String>,
    private val vignette: androidx.compose.runtime.MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // onBack is called right after the saveSlides call, with no check of isSaving or of any
        // result.
        IconButton(onClick = {
            // Start saving, then navigate back right away
            saveSlides(
                coroutineScope,
                { isSaving.value = it },
                api,
                tourId,
                slides.value,
                titleCardStyle.value,
                introEffect.value,
                endingCardType.value,
                outroEffect.value,
                transitionType.value,
                vignette.value
            )
            onBack()
        }, content = { Icon(Icons.Default.ArrowBack, "Back", tint = MaterialTheme.colorScheme.primary) })
    }
}
