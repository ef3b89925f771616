/*
 * Shows three equally wide buttons in one full-width row: a filled search button, then outlined
 * favorites and open-houses buttons. Each button runs the callback it was given. Its label comes
 * from SearchActionLabels, which receives the button content's RowScope. Only the open-houses
 * callback may be null.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.Unit

/** Dashboard item with the search, favorites and open-houses buttons. */
@Suppress("DEPRECATION")
internal class SearchActionsRow(
    private val onSearchClick: () -> Unit,
    private val onFavoritesClick: () -> Unit,
    private val onOpenHousesClick: (() -> Unit)?
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each button uses weight(1f), so two 8.dp gaps are taken first: on a 360dp row each
            // button is (360 - 16) / 3, about 114.7dp wide.
            Button(
                onClick = onSearchClick,
                modifier = Modifier.weight(1f)
            ) {
                SearchActionLabels.searchLabel(this)
            }
            OutlinedButton(
                onClick = onFavoritesClick,
                modifier = Modifier.weight(1f)
            ) {
                SearchActionLabels.favoritesLabel(this)
            }
            // The safe call means that when onOpenHousesClick is null the button still shows and
            // takes clicks, but a click invokes nothing.
            OutlinedButton(
                onClick = { onOpenHousesClick?.invoke() },
                modifier = Modifier.weight(1f)
            ) {
                SearchActionLabels.openHousesLabel(this)
            }
        }
    }
}
