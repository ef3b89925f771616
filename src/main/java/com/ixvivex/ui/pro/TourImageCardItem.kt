/*
 * Draws the Uri at a given index inside a fixed 100 by 75 dp Card and leaves the image itself to
 * CardImageContent.
 */
package com.ixvivex.ui.pro

import android.net.Uri
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TourImageCardItem(private val items: List<Uri>) {
    
    /**
     * Function representation for LazyRow/LazyColumn items parameter.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the item count given to the
        // lazy list must match this list's size.
        val uri = items[index]
        Card(
            modifier = Modifier
                .width(100.dp)
                .height(75.dp)
        ) {
            CardImageContent(uri = uri)
        }
    }
}
