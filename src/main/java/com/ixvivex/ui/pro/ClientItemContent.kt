/*
 * Renders one client entry of a lazy list: invoke looks up the client by index in the fixed list,
 * wraps its details in a full-width Card and then adds a gap below it. The card content shows the
 * client's name, contact lines and status. It passes both callbacks through unchanged, so the
 * caller, not this code, carries out a status change or a removal.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ClientItem

internal class ClientItemContent(
    private val items: List<ClientItem>,
    private val onStatusChange: (relationId: String, status: String) -> Unit,
    private val onRemove: (relationId: String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws IndexOutOfBoundsException, so the list's
        // item count has to match items.size.
        val item = items[index]
        Card(modifier = Modifier.fillMaxWidth()) {
            ClientCardContent(item = item, onStatusChange = onStatusChange, onRemove = onRemove)
        }
        // The gap sits inside each item after its card, so every entry, the last one included,
        // ends with 8dp of space.
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Name, contact lines and status of one client. Its status change and removal name the client by
 * relationId, so a client without one shows no actions.
 */
@Composable
private fun ClientCardContent(
    item: ClientItem,
    onStatusChange: (relationId: String, status: String) -> Unit,
    onRemove: (relationId: String) -> Unit,
) {
    Column(Modifier.padding(12.dp)) {
        // With no name the email becomes the title, so it then also appears again as a contact
        // line below; with neither, the title is empty.
        Text(item.name ?: item.email.orEmpty(), style = MaterialTheme.typography.titleMedium)
        // Null fields are dropped, e.g. a client with only a phone gets a single contact line.
        listOfNotNull(item.email, item.phone).forEach {
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        item.status?.let {
            // Only the first letter changes, e.g. "inactive" shows as "Inactive"; a null status
            // shows no label.
            Text(it.replaceFirstChar { c -> c.uppercase() }, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
        }
        item.relationId?.let { relationId ->
            Row {
                // "inactive" switches back to active; any other status to inactive.
                val newStatus = if (item.status == "inactive") "active" else "inactive"
                TextButton(onClick = { onStatusChange(relationId, newStatus) }) {
                    // The label names the state the button switches to, not the current one.
                    Text(if (newStatus == "active") "Set active" else "Set inactive")
                }
                TextButton(onClick = { onRemove(relationId) }) { Text("Remove") }
            }
        }
    }
}
