/*
 * Builds one lazy list row from a lead list: the lead card at that index, then an 8dp gap before
 * the next row.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.LeadListItem

/** Item content: a lead card followed by an 8dp spacer. */
class LeadItemContent(
    private val items: List<LeadListItem>,
    private val onLeadClick: (LeadListItem) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val lead = items[index]
        // Binds this lead to the click handler, so the card receives a callback that takes no
        // argument.
        LeadCard(lead, LeadClickAction(onLeadClick, lead))
        Spacer(modifier = Modifier.height(8.dp))
    }
}
