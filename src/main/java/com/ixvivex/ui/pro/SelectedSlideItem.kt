/*
 * Shows the selected slide's image in a full-width card of fixed height, as an item inside a lazy
 * list.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvivex.network.TourSlide

internal class SelectedSlideItem(
    private val selected: TourSlide,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(modifier = Modifier.fillMaxWidth().height(200.dp)) {
            // When imageUrl is null nothing is drawn, so the card stays empty at its 200dp height;
            // otherwise Crop scales the image to cover the card and trims whatever overflows.
            selected.imageUrl?.let { url ->
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
    }
}
