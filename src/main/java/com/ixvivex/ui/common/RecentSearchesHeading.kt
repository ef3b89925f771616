/*
 * Renders the "Recent Searches" title in the theme's titleMedium style, with 8 dp of bottom
 * padding separating it from what follows.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means it can only be invoked as a lazy list item.
 */
internal val RecentSearchesHeading: @Composable LazyItemScope.() -> Unit = {
    Text("Recent Searches", modifier = Modifier.padding(bottom = 8.dp), style = MaterialTheme.typography.titleMedium)
}
