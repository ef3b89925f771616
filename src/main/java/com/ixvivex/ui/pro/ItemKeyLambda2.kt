package com.ixvivex.ui.pro

import kotlin.jvm.internal.Lambda

class ItemKeyLambda2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), (Int) -> Any {
    /**
     * Same rule as ItemKeyLambda: the index must lie within items.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
