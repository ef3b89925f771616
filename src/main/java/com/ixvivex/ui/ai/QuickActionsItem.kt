/*
 * Stacks each quick action as a full-width outlined card, 6 dp apart, and a click sends that
 * action's message through sendMessage. The constructor holds the chat screen's state objects: the
 * loading flag, input, error, message list, session id and daily remaining count. It passes them
 * to sendMessage along with the coroutine scope. Cards are disabled while loading.value is true,
 * so no quick action can be clicked until it turns false.
 */
package com.ixvivex.ui.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class QuickActionsItem(
    private val quickActions: List<Pair<String, String>>,
    private val coroutineScope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val input: MutableState<String>,
    private val error: MutableState<String?>,
    private val messages: MutableState<List<ChatMessage>>,
    private val sessionId: MutableState<String?>,
    private val dailyRemaining: MutableIntState
) {
    @Composable
    operator fun invoke(item: LazyItemScope) { with(item) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each pair is (label, message). The card shows the label, and the message is the text
            // that gets sent, so the two can differ.
            quickActions.forEach { (label, message) ->
                OutlinedCard(
                    onClick = {
                        sendMessage(coroutineScope, loading, input, error, messages, sessionId, dailyRemaining, message)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading.value
                ) {
                    QuickActionLabel(label)
                }
            }
        }
    }}
}
