package com.ixvivex.ui.consumer

import com.ixvivex.network.RecommendedProperty

/** Maps a list index to the key of the item at that index. */
@Suppress("DEPRECATION")
internal class ItemKeyLambda(
    private val key: Function1<RecommendedProperty, Any>,
    private val items: List<RecommendedProperty>
) : Function1<Int, Any> {
    /**
     * The index must be within items; an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(
        index: Int
    ): Any =
        this.key.invoke(
            this.items[
                index
            ]
        )
}
