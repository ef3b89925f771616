/*
 * Draws one chat message from the list as a rounded bubble, with the index choosing the message
 * from items. The bubble's alignment, colour and sender label all depend on whether the message's
 * sender matches the current user id held in shared state.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.MessageItem

class MessageItemContent(val items: List<MessageItem>, private val currentUserId: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val msg = items[index]
        // The row counts as the user's own message only when senderId equals the state's current
        // value. Reading the MutableState here lets Compose redraw the row when that value
        // changes.
        val isMe = msg.senderId == currentUserId.value
        // Own messages sit at the end of the row and others at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isMe) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The width is capped at 280dp, so long text wraps instead of filling the row.
            Surface(
                modifier = Modifier.widthIn(max = 280.dp),
                shape = MaterialTheme.shapes.medium,
                color = if (isMe) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    // Only other people's messages show a sender label, with "Unknown" when the
                    // name is null.
                    if (!isMe) {
                        Text(msg.senderName ?: "Unknown", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                        Spacer(modifier = Modifier.height(2.dp))
                    }
                    Text(msg.content ?: "", style = MaterialTheme.typography.bodyMedium)
                    Spacer(modifier = Modifier.height(2.dp))
                    // For text shaped like yyyy-MM-ddTHH:mm:ss, this keeps the first 16 characters
                    // and swaps T for a space, showing yyyy-MM-dd HH:mm. A null timestamp shows
                    // empty text.
                    Text((msg.createdAt ?: "").take(16).replace("T", " "), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
