/*
 * Wraps one slide of a list in a fixed 140 by 100 dp card. The card's body is the slide thumbnail
 * with its numbered status badge.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.TourSlide

@Composable
internal fun LazyItemScope.SlidesPreviewItemContent(slides: List<TourSlide>, index: Int) {
    // index must lie within the bounds of slides, or this lookup throws.
    val slide = slides[index]
    // The card size is fixed, so a thumbnail fills exactly this area and is cropped to fit it.
    Card(
        modifier = Modifier
            .width(140.dp)
            .height(100.dp),
        content = {
            SlidePreviewCardContent(
                slide = slide,
                index = index,
            )
        },
    )
}
