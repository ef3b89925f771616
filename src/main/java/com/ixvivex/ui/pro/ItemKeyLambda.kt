package com.ixvivex.ui.pro

import kotlin.jvm.internal.Lambda

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), (Int) -> Any {
    /**
     * An out-of-range index throws before the key function is called.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
