package com.ixvivex.ui.pro

import com.ixvivex.network.VirtualTourListItem

/** Maps a grid index to the key of the item at that index. */
class GridItemKeyLambda(
    private val key: (VirtualTourListItem) -> Any,
    private val list: List<VirtualTourListItem>,
) : (Int) -> Any {
    final override operator fun invoke(index: Int): Any {
        // The index must lie within list, or IndexOutOfBoundsException is thrown.
        return key.invoke(list[index])
    }
}
