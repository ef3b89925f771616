/*
 * Turns a list index into the key computed from the item there.
 */
package com.ixvivex.ui.pro

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
