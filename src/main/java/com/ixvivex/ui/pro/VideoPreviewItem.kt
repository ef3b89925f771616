/*
 * Shows the video preview card as a lazy-list item for the URL held in videoUrl.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.VideoPreviewItem(videoUrl: MutableState<String?>) {
    // videoUrl.value must be non-null whenever this item is composed, or !! throws.
    VideoPreviewCard(videoUrl = videoUrl.value!!)
}
