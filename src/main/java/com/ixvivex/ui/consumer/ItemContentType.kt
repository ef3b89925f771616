package com.ixvivex.ui.consumer

import kotlin.jvm.internal.Lambda

// Maps an item index to the content type of the item at that index.
class ItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * A non-Number index throws ClassCastException; a fractional index is truncated by toInt.
     */
    public override fun invoke(p1: Any?): Any? = contentType(items[(p1 as Number).toInt()])
}
