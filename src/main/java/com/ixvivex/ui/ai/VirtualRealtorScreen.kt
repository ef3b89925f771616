package com.ixvivex.ui.ai

import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient

/** (label, message): the card shows the label and sends the message. */
private val quickActions = listOf(
    "Find a family home" to "Show me 3 bedroom homes for sale",
    "Homes under \$500k" to "Show me homes under 500000",
    "Upcoming open houses" to "Which homes have open houses coming up?",
    "Talk to an agent" to "How can I contact the listing agent?",
)

@Composable
internal fun QuickActionLabel(label: String) {
    Text(label, Modifier.padding(12.dp), style = MaterialTheme.typography.bodyMedium)
}

@Composable
internal fun InputPlaceholder() {
    Text("Ask about homes, prices, open houses...")
}

@Composable
internal fun SendIcon() {
    Icon(Icons.AutoMirrored.Filled.Send, "Send")
}

/**
 * The AI chat. contextSummary is a listing's context as one route segment (toUtf8Base64); the chat
 * opens with it in the input, so it reaches the server as the text of the user's message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VirtualRealtorScreen(
    onBack: () -> Unit,
    onOpenListing: (String) -> Unit,
    contextSummary: String? = null,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(false) }
    val listening = remember { mutableStateOf(false) }
    val input = remember { mutableStateOf(contextSummary?.takeIf { it.isNotEmpty() }?.fromUtf8Base64() ?: "") }
    val error = remember { mutableStateOf<String?>(null) }
    // Saved with the back-stack entry, so the chat outlives a trip to a linked listing and back.
    val messages = rememberSaveable { mutableStateOf(listOf<ChatMessage>()) }
    val sessionId = rememberSaveable { mutableStateOf<String?>(null) }
    // -1 until the history tells today's limit and use.
    val dailyRemaining = remember { mutableIntStateOf(-1) }
    val listState = rememberLazyListState()

    // Any result ends listening; a recognized phrase (the first of EXTRA_RESULTS) fills the input.
    val speechLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        setListening(listening, false)
        result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { setInputText(input, it) }
    }

    LaunchedEffect(Unit) {
        try {
            val history = ApiClient.apiService.aiChatHistory()
            history.dailyLimit?.let { dailyRemaining.intValue = it - (history.dailyUsed ?: 0) }
        } catch (e: Exception) {
            error.value = e.message ?: "Failed to load the Virtual Realtor"
        }
    }
    // The quick actions show only while there are no messages, so a message's index is its row.
    LaunchedEffect(messages.value.size) {
        if (messages.value.isNotEmpty()) listState.animateScrollToItem(messages.value.size - 1)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Virtual Realtor")
                        if (dailyRemaining.intValue >= 0) {
                            Text("${dailyRemaining.intValue} questions left today", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
            )
        },
        bottomBar = {
            VirtualRealtorInputRow(speechLauncher, listening, loading, input, coroutineScope, error, messages, sessionId, dailyRemaining)()
        },
    ) { padding ->
        val items = messages.value
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (items.isEmpty()) {
                item { QuickActionsItem(quickActions, coroutineScope, loading, input, error, messages, sessionId, dailyRemaining)(this) }
            }
            items(
                count = items.size,
                key = VirtualRealtorItemKey({ it.id }, items),
                contentType = VirtualRealtorItemContentType(VirtualRealtorNoContentType, items),
            ) { i ->
                val msg = items[i]
                Row(Modifier.fillMaxWidth(), horizontalArrangement = if (msg.isUser) Arrangement.End else Arrangement.Start) {
                    Surface(
                        modifier = Modifier.widthIn(max = 300.dp),
                        shape = RoundedCornerShape(16.dp),
                        color = if (msg.isUser) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        if (msg.isUser) MessageText(msg)() else AiMessageItem(msg, onOpenListing, context)()
                    }
                }
            }
            // Until the first chunk arrives the last message is the user's.
            if (loading.value && items.lastOrNull()?.isUser == true) {
                item { CircularProgressIndicator(Modifier.size(24.dp)) }
            }
            if (error.value != null) {
                item { ErrorItem(error)(this) }
            }
        }
    }
}
