package com.ixvivex.ui.consumer

import kotlin.jvm.internal.Lambda

// Maps an item index to the key of the item at that index.
class ItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Lambda<Any>(1), Function1<Any?, Any> {
    /**
     * A non-Number index throws; an out-of-range index throws too.
     */
    public override fun invoke(p1: Any?): Any = key(items[(p1 as Number).toInt()])
}
