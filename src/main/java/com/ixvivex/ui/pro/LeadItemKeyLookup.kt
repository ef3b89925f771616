/*
 * Maps a list index to the key that the given function returns for the lead at that index.
 */
package com.ixvivex.ui.pro

import com.ixvivex.network.LeadListItem

/** Key lookup. */
class LeadItemKeyLookup(
    private val key: (LeadListItem) -> Any,
    private val items: List<LeadListItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
