/*
 * Renders an integer day count as a Compose text label, such as 3d.
 */
package com.ixvivex.ui.consumer

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DayCountLabel(private val d: Int) {
    @Composable
    operator fun invoke() { Text("${d}d") }
}
