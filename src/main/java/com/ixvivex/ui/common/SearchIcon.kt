/*
 * Draws the filled Search icon with a null contentDescription, so accessibility services treat it
 * as decorative.
 */
package com.ixvivex.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val SearchIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = null)
}
