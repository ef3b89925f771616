package com.ixvivex.ui.consumer

/** Maps a list index to the content type of the item at that index. */
class OpenHouseItemContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
