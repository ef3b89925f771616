package com.ixvivex.ui.pro

import com.ixvivex.network.VirtualTourListItem

/** Maps a grid index to the content type of the item at that index. */
class GridItemContentTypeLambda(
    private val contentType: (VirtualTourListItem) -> Any?,
    private val list: List<VirtualTourListItem>,
) : (Int) -> Any? {
    final override operator fun invoke(index: Int): Any? {
        // The result may be null for an item. An out-of-range index throws
        // IndexOutOfBoundsException.
        return contentType.invoke(list[index])
    }
}
