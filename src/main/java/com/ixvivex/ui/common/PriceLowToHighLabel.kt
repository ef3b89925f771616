/*
 * Shows the text "Price: Low to High" as a plain label.
 */
package com.ixvivex.ui.common

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val PriceLowToHighLabel: @Composable () -> Unit = {
    Text("Price: Low to High")
}
