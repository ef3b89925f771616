/*
 * Renders the recommendation at a given index as a card plus a 12dp gap, passing the property's
 * listingId to the optional click callback.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.RecommendedProperty

internal class RecommendationItem(
    private val items: List<RecommendedProperty>,
    private val onPropertyClick: ((String) -> Unit)?,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val property = items[index]
        // Remembered per callback and property, so recomposition reuses the lambda; with a null
        // callback a click does nothing.
        val onClick = remember(onPropertyClick, property) {
            { onPropertyClick?.invoke(property.listingId); Unit }
        }
        RecommendationCard(
            property = property,
            onClick = onClick
        )
        Spacer(Modifier.height(12.dp))
    }
}
