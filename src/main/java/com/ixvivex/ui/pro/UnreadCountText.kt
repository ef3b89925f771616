/*
 * Shows the shared unread count as text, such as 3 unread, and recomposes when it changes.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
internal fun UnreadCountText(unreadCount: MutableIntState) {
    Text("${unreadCount.intValue} unread")
}
