package com.ixvivex.ui.pro

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.ixvivex.network.VirtualTourListItem

/** Maps a grid index to the span of the item at that index. */
class GridItemSpanLambda(
    private val function2: (LazyGridItemSpanScope, VirtualTourListItem) -> GridItemSpan,
    private val list: List<VirtualTourListItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    final override operator fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        int: Int,
    ): GridItemSpan {
        // The span scope is passed through unchanged, so function2 can use maxLineSpan. The index
        // must lie within list.
        return function2.invoke(lazyGridItemSpanScope, list[int])
    }
}
