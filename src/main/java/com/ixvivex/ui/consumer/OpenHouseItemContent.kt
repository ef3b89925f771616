package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.OpenHouseData

/** List row for one open house: its card followed by a spacer. */
@Composable
internal fun LazyItemScope.OpenHouseItemContent(
    items: List<OpenHouseData>,
    index: Int,
    onPropertyClick: (String) -> Unit
) {
    // index must lie within items, or this throws.
    val data = items[index]
    // Opens the listing only when the open house is linked to one
    val onClick = remember(data, onPropertyClick) {
        {
            val listingId = data.listingId
            if (listingId != null) {
                onPropertyClick(listingId)
            }
        }
    }
    // onClick is remembered per data and onPropertyClick, so the card keeps one lambda until
    // either changes.
    OpenHouseCard(data, onClick)
    // The spacer belongs to each row, so the gap also follows the last card.
    Spacer(modifier = Modifier.height(8.dp))
}
