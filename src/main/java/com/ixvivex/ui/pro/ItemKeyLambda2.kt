/*
 * Same index-to-key lookup: the key function applied to items[index].
 */
package com.ixvivex.ui.pro

class ItemKeyLambda2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
