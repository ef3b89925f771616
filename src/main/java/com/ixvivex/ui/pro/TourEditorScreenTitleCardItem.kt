/*
 * Renders a row of filter chips for picking a title card style. The chosen key is written straight
 * into the shared titleCardStyle state.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// ─── Title card style column: one chip per available style ─

@Composable
internal fun LazyItemScope.titleCardItem(titleCardStyle: MutableState<String>) {
    Text("Title Card", style = MaterialTheme.typography.labelMedium); Spacer(Modifier.height(4.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
        // The first value in each pair is stored and the second is shown; a stored value matching
        // no key leaves every chip unselected.
        listOf("netflix" to "Netflix", "starwars" to "Star Wars", "marvel" to "Marvel", "none" to "None")
            .forEach { (key, label) ->
                val selected = titleCardStyle.value == key
                // Keying remember on key keeps each click lambda across recompositions. Tapping
                // the selected chip writes the same key again, so it never clears.
                FilterChip(selected = selected, onClick = remember(key) { { titleCardStyle.value = key } }, label = { ChipLabel(label) })
            }
    }
}
