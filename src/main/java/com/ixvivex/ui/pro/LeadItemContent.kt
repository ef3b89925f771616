package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.LeadListItem

/** Item content: a lead card followed by an 8dp spacer. */
class LeadItemContent(
    private val items: List<LeadListItem>,
    private val onLeadClick: (LeadListItem) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Probes itemScope only when the caller left its bits unset: 4 means changed, 2 unchanged.
        if (changed and 0xE == 0) {
            dirty = changed or if (composer.changed(itemScope)) 4 else 2
        }
        // Index uses the 0x70 bits the same way: 32 means changed, 16 unchanged.
        if (changed and 0x70 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // A masked value of 146 means no argument changed; only then may the composer skip this
        // item.
        if ((dirty and 0x2DB) == 146) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
            )
        }
        // Throws on an index outside items, so items must cover every index the lazy list
        // iterates.
        val lead = items[index]
        // This group must close before the trace ends, and each start needs its matching end.
        composer.startReplaceableGroup(231524523)
        LeadCard(lead, LeadClickAction(onLeadClick, lead))
        Spacer(modifier = Modifier.height(8.dp))
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
