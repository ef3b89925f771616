package com.ixvivex.ui.common

import com.ixvivex.network.RecommendedProperty

/** Maps a list index to the key of the recommendation at that index. */
internal class RecommendationKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<RecommendedProperty>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException if index is outside items; the key must be non-null.
        return key(items[index])
    }
}
