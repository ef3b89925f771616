package com.ixvivex.ui.consumer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixvivex.network.RecommendedProperty
import com.ixvivex.ui.common.RecommendationCard
import kotlin.Unit

/** Lazy list item showing one recommended property. */
@Suppress("DEPRECATION")
internal class RecommendedItemContent(
    private val items: List<RecommendedProperty>,
    private val onPropertyClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // The index comes from the lazy list and must be within items.
        val rec = this.items[index]
        // Recreate the click handler only when the callback or the item changes
        val onClick: () -> Unit = remember(onPropertyClick, rec) {
            RecommendationClick(onPropertyClick, rec)
        }
        // The remembered handler keeps onClick the same instance across recompositions while
        // callback and item are unchanged.
        RecommendationCard(
            property = rec,
            onClick = onClick
        )
    }
}
