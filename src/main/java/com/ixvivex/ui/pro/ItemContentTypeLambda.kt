/*
 * Looks up the item at an index and returns contentType applied to it.
 */
package com.ixvivex.ui.pro

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
