package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ClientItem

internal class ClientItemContent(
    private val items: List<ClientItem>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must come from this list's size; items[index] throws when it is out of range.
        val item = items[index]
        Card(modifier = Modifier.fillMaxWidth()) {
            ClientCardContent(item = item)
        }
        // The 8.dp gap follows every card, the last one included.
        Spacer(Modifier.height(8.dp))
    }
}
