package com.ixvivex.ui.pro

import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * An out-of-range index throws; contentType itself may return null.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
