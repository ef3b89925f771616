package com.ixvivex.ui.consumer

// Maps an item index to the key of the item at that index.
class ItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
