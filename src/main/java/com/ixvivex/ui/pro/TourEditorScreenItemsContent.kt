/*
 * Draws one lazy-list item as a fixed 80 by 60 dp clickable card for the slide at that index. The
 * card is outlined in the theme's primary colour when the index equals the shared selected index,
 * and its body is rendered by SlideImageCardContent.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ixvivex.network.TourSlide

internal class TourEditorScreenItemsContent(
    private val items: List<TourSlide>,
    private val selectedIndex: MutableIntState,
) {
  @Composable
  operator fun invoke(item: LazyItemScope, index: Int) {
    // Throws if the index is outside items, so the list's item count must match this list.
    val slide = items[index]
    val modifier = Modifier
      .width(80.dp)
      .height(60.dp)
      .then(
        if (index == selectedIndex.intValue) Modifier.border(2.dp,
            MaterialTheme.colorScheme.primary, MaterialTheme.shapes.medium) else Modifier
      )
    // Selects the tapped slide; remembered per index.
    val onSelect = remember(index) { SelectSlideAction(index, selectedIndex) }
    // The click handler and the border both read the same selected index.
    Card(
      modifier = modifier.clickable(onClick = onSelect),
      content = { with(SlideImageCardContent(slide = slide, index = index)) { invoke() } }
    )
  }
}
