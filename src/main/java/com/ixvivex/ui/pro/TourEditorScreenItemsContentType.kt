package com.ixvivex.ui.pro

import com.ixvivex.network.TourSlide

internal class TourEditorScreenItemsContentType(
    private val items: List<TourSlide>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    // Indexing throws for an out-of-range index; the content type returned is always null.
    items[index]
    return null
  }
}
