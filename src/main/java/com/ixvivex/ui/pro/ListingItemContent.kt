package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixvivex.network.DashboardListing

class ListingItemContent(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every entry in items must be a non-null DashboardListing, or this cast throws when the
        // row composes.
        val listing = items[index] as DashboardListing
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = ProDashboardCardContent(listing)
        )
    }
}
