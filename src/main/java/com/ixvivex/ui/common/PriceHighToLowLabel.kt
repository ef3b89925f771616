/*
 * Shows the text "Price: High to Low" as a plain label.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val PriceHighToLowLabel: @Composable () -> Unit = {
    Text("Price: High to Low")
}
