/*
 * Wraps a per-item content-type function so callers can look up the type by list index.
 */
package com.ixvivex.ui.pro

class ItemContentTypeAdapter(
    private val originalType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return originalType.invoke(items[index])
    }
}
