/*
 * Renders the "Recommended for You" title in titleMedium style with 12 dp of bottom padding below
 * it.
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
 * The LazyItemScope receiver restricts it to use as an item inside a lazy list.
 */
internal val RecommendedHeading: @Composable LazyItemScope.() -> Unit = {
    Text("Recommended for You", modifier = Modifier.padding(bottom = 12.dp), style = MaterialTheme.typography.titleMedium)
}
