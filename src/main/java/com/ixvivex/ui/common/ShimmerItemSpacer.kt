/*
 * Draws one ShimmerPropertyCard followed by a 12 dp gap, as a placeholder row for a loading list.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Int parameter matches the index that indexed lazy items pass in, and it is ignored.
 */
internal val ShimmerItemSpacer: @Composable LazyItemScope.(Int) -> Unit = {
    ShimmerPropertyCard()
    Spacer(Modifier.height(12.dp))
}
