/*
 * Offers 7, 30 and 90 day filter chips. Tapping one writes its day count into the MutableIntState
 * passed in, which marks that chip selected and lets the state's owner read the chosen period.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.dp

internal class PeriodChips(private val selectedDays: MutableIntState) {
    @Composable
    fun LazyItemScope.Content() {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(7 to "7d", 30 to "30d", 90 to "90d").forEach { (days, label) ->
                FilterChip(
                    selected = selectedDays.intValue == days,
                    onClick = { selectedDays.intValue = days },
                    label = { Text(label) },
                )
            }
        }
    }
}
