package com.ixvivex.ui.common

/** Maps a list index to the key of the suggestion at that index. */
internal class SuggestionKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws if index is outside items; the key must be non-null.
        return key(items[index])
    }
}
