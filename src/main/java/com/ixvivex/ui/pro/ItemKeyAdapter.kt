/*
 * Wraps a per-item key function so callers can look up the key by list index.
 */
package com.ixvivex.ui.pro

class ItemKeyAdapter(
    private val originalKey: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return originalKey.invoke(items[index])
    }
}
