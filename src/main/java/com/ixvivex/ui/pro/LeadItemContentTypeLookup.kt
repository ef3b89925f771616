/*
 * Maps a list index to the content type that the given function returns for the lead at that
 * index.
 */
package com.ixvivex.ui.pro

import com.ixvivex.network.LeadListItem

/** Content type lookup. */
class LeadItemContentTypeLookup(
    private val contentType: (LeadListItem) -> Any?,
    private val items: List<LeadListItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
