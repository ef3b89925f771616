package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.ixvivex.network.VirtualTourListItem

/** Maps a grid index to the span of the item at that index. */
class GridItemSpanLambda(
    private val span: (LazyGridItemSpanScope, VirtualTourListItem) -> GridItemSpan,
    private val list: List<VirtualTourListItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    final override operator fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        // The span scope is passed through unchanged, so span can use maxLineSpan. The index
        // must lie within list.
        return span.invoke(lazyGridItemSpanScope, list[index])
    }
}
