/*
 * Shows the shared follow-up count as text and recomposes when the count changes.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
internal fun TodayFollowUpsText(todayFollowUps: MutableIntState) {
    Text("${todayFollowUps.intValue} follow-ups today")
}
