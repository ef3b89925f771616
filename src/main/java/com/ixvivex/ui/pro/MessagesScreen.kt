/*
 * Shows a searchable, filterable list of message threads and a single-thread screen with a reply
 * bar, both reading from ApiClient.apiService. In the list, the filter chips, the keyboard search
 * action and the first composition all call loadThreads. loadThreads reads the current filter and
 * search state, cancels any earlier load and replaces the threads. The thread screen loads the
 * thread and its messages for threadId, then the session's user id, before it drops its spinner.
 * Each sent reply appends the message the server returns to the shown list.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient
import com.ixvivex.network.MessageItem
import com.ixvivex.network.ReplyRequest
import com.ixvivex.network.ThreadDetail
import com.ixvivex.network.ThreadItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagesListContent(
    onThreadClick: (String) -> Unit,
    showTopBar: Boolean = false,
    onBack: (() -> Unit)? = null,
) {
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    var threads by remember { mutableStateOf<List<ThreadItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    // Holds one of the chip keys below. It starts at "all", so the first load sends no filter.
    var filter by remember { mutableStateOf("all") }
    var search by remember { mutableStateOf("") }
    // The threads load in flight, cancelled when a newer one starts.
    var loadJob by remember { mutableStateOf<Job?>(null) }

    // Rebuilt on each recomposition, but it reads the remembered state when called, so it always
    // uses the filter and search current at that moment. isLoading is set before the old job is
    // cancelled, so the spinner shows at once.
    fun loadThreads() {
        isLoading = true
        loadJob?.cancel()
        loadJob = scope.launch {
            try {
                // "all" is sent as a null filter, so the request carries no filter value; "unread"
                // and "archived" are passed through as-is.
                // A blank search is sent as null too.
                val resp = api.getMessageThreads(if (filter == "all") null else filter, search.ifBlank { null })
                // A successful response replaces the whole list; results are not merged.
                threads = resp.threads
            } catch (e: Exception) {}
            // Cleared whether the request succeeded or threw, unless a newer load cancelled this
            // one; after a failure the previous threads stay on screen.
            if (isActive) isLoading = false
        }
    }

    // Keyed on Unit, so it runs once when this content enters composition. That first load uses
    // "all" and an empty search.
    LaunchedEffect(Unit) { loadThreads() }

    Column(modifier = Modifier.fillMaxSize()) {
        if (showTopBar) {
            TopAppBar(
                title = { Text("Messages") },
                navigationIcon = {
                    if (onBack != null) IconButton(onClick = onBack) { Text("<") }
                },
            )
        }

        // The search runs from the keyboard's search action.
        OutlinedTextField(
            value = search,
            onValueChange = { search = it },
            placeholder = { Text("Search messages") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { loadThreads() }),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        )

        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Each chip sets filter before calling loadThreads, so the new key is the one sent.
            // Tapping the chip that is already selected reloads with the same filter.
            listOf("all" to "All", "unread" to "Unread", "archived" to "Archived").forEach { (key, label) ->
                FilterChip(selected = filter == key, onClick = { filter = key; loadThreads() }, label = { Text(label) })
            }
        }

        // The spinner wins over the list, so during a reload the kept threads are hidden until the
        // load ends.
        if (isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else if (threads.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No messages", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)) {
                items(threads) { thread -> ThreadRow(thread, onThreadClick) }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageThreadScreen(
    threadId: String,
    onBack: () -> Unit,
) {
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    var thread by remember { mutableStateOf<ThreadDetail?>(null) }
    var messages by remember { mutableStateOf<List<MessageItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var replyText by remember { mutableStateOf("") }
    var isSending by remember { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegated var, because the object itself is
    // handed to MessageItemContent.
    val currentUserId = remember { mutableStateOf<String?>(null) }

    // Keyed on threadId, so a different id cancels this load and starts a new one.
    LaunchedEffect(threadId) {
        try {
            val resp = api.getThreadDetail(threadId)
            thread = resp.thread
            messages = resp.messages ?: emptyList()
        } catch (e: Exception) { isLoading = false; return@LaunchedEffect }
        // A failed session lookup is ignored. currentUserId then stays null, and loading still
        // ends.
        try { currentUserId.value = api.getSession().user?.id } catch (e: Exception) {}
        isLoading = false
    }

    Scaffold(
        topBar = { TopAppBar(title = { ThreadTitle(thread) }, navigationIcon = { IconBackButtonContent(onBack)() }) },
        bottomBar = {
            Surface(tonalElevation = 3.dp) {
                // Blank text does nothing. isSending disables the send button until the request
                // finishes.
                ReplyBar(replyText, { replyText = it }, isSending, {
                    if (replyText.isNotBlank()) {
                        isSending = true
                        scope.launch {
                            try {
                                // Sends replyText as it is when the coroutine runs.
                                val sent = api.replyToThread(threadId, ReplyRequest(replyText))
                                // Appends only the message the server returns. If the response has
                                // none, the text is still cleared but nothing is added.
                                sent.message?.let { messages = messages + it }
                                // Cleared only on success, so the text stays in the field after a
                                // failure and can be sent again.
                                replyText = ""
                            } catch (e: Exception) {}
                            // Runs after both success and failure, so the send button is enabled
                            // again.
                            isSending = false
                        }
                    }
                })
            }
        },
    ) { padding ->
        if (isLoading) {
            Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(
                modifier = Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Builds items by count rather than from the list. Each slot passes its index,
                // with the list scope, to what MessageItemContent returns.
                items(messages.size) { index -> MessageItemContent(messages, currentUserId)(this, index) }
            }
        }
    }
}

/** One thread of the list: the other participant, subject and last message, and the unread count. */
@Composable
fun ThreadRow(thread: ThreadItem, onThreadClick: (String) -> Unit) {
    // The supporting line joins only the non-null subject and last message. For example, subject
    // null and last message "Hi" gives "Hi", and both null gives an empty line. A null or zero
    // unread count shows no badge.
    ListItem(
        headlineContent = { Text(thread.otherParticipant?.name ?: "Unknown", maxLines = 1, overflow = TextOverflow.Ellipsis) },
        supportingContent = {
            Text(listOfNotNull(thread.subject, thread.lastMessage).joinToString(" · "), maxLines = 2, overflow = TextOverflow.Ellipsis)
        },
        trailingContent = { thread.unread?.takeIf { it > 0 }?.let { Badge { Text("$it") } } },
        modifier = Modifier.clickable(onClick = ThreadClickAction(onThreadClick, thread)),
    )
}

/**
 * Shows "Messages" while the thread is still null. The subject line appears only when a subject is
 * present.
 */
@Composable
private fun ThreadTitle(thread: ThreadDetail?) {
    Column {
        Text(thread?.otherParticipant?.name ?: "Messages", maxLines = 1, overflow = TextOverflow.Ellipsis)
        thread?.subject?.let { Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis) }
    }
}

@Composable
private fun ReplyBar(text: String, onTextChange: (String) -> Unit, isSending: Boolean, onSend: () -> Unit) {
    // The text field has weight 1f, so it takes all the width the send button leaves.
    Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            placeholder = { Text("Write a reply") },
            modifier = Modifier.weight(1f),
        )
        // Disabled while sending, with a small spinner in place of the send icon.
        IconButton(onClick = onSend, enabled = !isSending) {
            if (isSending) CircularProgressIndicator(modifier = Modifier.size(20.dp))
            else Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
        }
    }
}
