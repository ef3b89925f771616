package com.ixvivex.ui.common

/** Maps a list index to the content type of the suggestion at that index. */
internal class SuggestionTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws if index is outside items; the returned type may be null.
        return contentType(items[index])
    }
}
