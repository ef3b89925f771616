/*
 * Shows the loaded tour's slides as a preview strip inside a lazy-list item.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.TourDetailResponse

@Composable
internal fun LazyItemScope.SlidesPreviewItem(tour: MutableState<TourDetailResponse?>) {
    // A null slides list becomes an empty one, but tour.value itself must already be non-null.
    SlidesPreview(
        slides = tour.value!!.slides.orEmpty(),
    )
}
