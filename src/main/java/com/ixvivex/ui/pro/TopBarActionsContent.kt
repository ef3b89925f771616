/*
 * Supplies the top bar's actions: a Save text button that hands the slides and all editor settings
 * to saveSlides, plus a spinner while isSaving is true. The setter lambda passed to saveSlides is
 * how the save reports back. Because this composable reads isSaving.value, any change to it
 * recomposes the row and toggles both the spinner and the button.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.TourSlide

internal class TopBarActionsContent(
    private val isSaving: androidx.compose.runtime.MutableState<Boolean>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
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
    operator fun RowScope.invoke() {
        // The spinner comes before the button in the row, so it appears to the button's left
        // during a save.
        if (isSaving.value) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp).padding(end = 8.dp))
        }
        // enabled follows isSaving, so this button cannot start a second save while one is
        // reported as running.
        TextButton(onClick = {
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
        }, enabled = !isSaving.value, content = { Text("Save") })
    }
}
