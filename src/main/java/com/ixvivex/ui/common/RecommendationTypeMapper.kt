package com.ixvivex.ui.common

import com.ixvivex.network.RecommendedProperty

/** Maps a list index to the content type of the recommendation at that index. */
internal class RecommendationTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<RecommendedProperty>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException if index is outside items; the type it returns may be
        // null.
        return contentType(items[index])
    }
}
