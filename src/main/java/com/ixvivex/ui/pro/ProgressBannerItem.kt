/*
 * Unwraps the current task progress and summary states and hands both values to ProgressBanner as
 * a lazy-list item. Either value may be null.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.TourTaskProgress
import com.ixvivex.network.TourTaskSummary

@Composable
internal fun LazyItemScope.ProgressBannerItem(
    taskProgress: MutableState<TourTaskProgress?>,
    taskSummary: MutableState<TourTaskSummary?>,
) {
    // Both values are read here, so the item recomposes whenever either state changes.
    ProgressBanner(
        progress = taskProgress.value,
        summary = taskSummary.value,
    )
}
