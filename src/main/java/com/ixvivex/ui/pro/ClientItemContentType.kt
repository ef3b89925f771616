/*
 * Maps a list index to the content type that contentType gives for the item there.
 */
package com.ixvivex.ui.pro

class ClientItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
