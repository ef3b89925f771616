package com.ixvivex.ui.pro

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixvivex.network.LeadListItem

internal class LeadDetailCard(
    private val lead: LeadListItem,
    private val context: Context
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Spans the full width; LeadDetailCardContent draws the body inside the card's
        // ColumnScope, passed as this.
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = { LeadDetailCardContent(lead, context)(this) }
        )
    }
}
