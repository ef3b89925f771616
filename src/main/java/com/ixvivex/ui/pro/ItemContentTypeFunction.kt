/*
 * Maps a list index to its item's content type by calling contentType on items[index].
 */
package com.ixvivex.ui.pro

internal class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
