/*
 * Renders a listing's MLS status as a small, padded text label, reading the status each time it
 * composes.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.ListingData

internal class ListingStatusLabel(
    private val listing: ListingData
) {
    @Composable
    operator fun invoke() {
        // Only null triggers the fallback; any non-null status is displayed unchanged.
        val status = listing.mlsStatus ?: "Unknown"
        Text(
            text = status,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall
        )
    }
}
