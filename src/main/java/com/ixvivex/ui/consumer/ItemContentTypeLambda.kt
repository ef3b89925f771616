package com.ixvivex.ui.consumer

import com.ixvivex.network.RecommendedProperty

/** Maps a list index to the content type of the item at that index. */
@Suppress("DEPRECATION")
internal class ItemContentTypeLambda(
    private val contentType: Function1<RecommendedProperty, Any?>,
    private val items: List<RecommendedProperty>
) : Function1<Int, Any?> {
    /**
     * Same index rule as the key lookup; the result may be null, like NullContentTypeLambda's.
     */
    override fun invoke(
        index: Int
    ): Any? =
        this.contentType.invoke(this.items[
            index
        ])
}
