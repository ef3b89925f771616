package com.ixvivex.ui.ai

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.ixvivex.network.AiChatRequest
import com.ixvivex.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal fun isLoading(loading: MutableState<Boolean>) = loading.value

internal fun isListening(listening: MutableState<Boolean>) = listening.value

internal fun setListening(listening: MutableState<Boolean>, value: Boolean) { listening.value = value }

internal fun inputText(input: MutableState<String>) = input.value

internal fun setInputText(input: MutableState<String>, text: String) { input.value = text }

/**
 * Adds the user's message, clears the input and streams the reply (POST api/ai/chat/stream) with
 * the session id of the last reply. The stream's client has no cookie jar, so the session cookie
 * goes as a header. Loading ends and a failed request shows in error however the stream ends.
 */
internal fun sendMessage(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    input: MutableState<String>,
    error: MutableState<String?>,
    messages: MutableState<List<ChatMessage>>,
    sessionId: MutableState<String?>,
    dailyRemaining: MutableIntState,
    text: String,
) {
    messages.value = messages.value + ChatMessage(text, isUser = true)
    input.value = ""
    error.value = null
    loading.value = true
    val url = "${ApiClient.baseUrl}api/ai/chat/stream".toHttpUrl()
    val cookies = ApiClient.cookieJar.loadForRequest(url).joinToString("; ") { "${it.name}=${it.value}" }
    val request = Request.Builder().url(url)
        .post(Gson().toJson(AiChatRequest(text, sessionId.value)).toRequestBody("application/json".toMediaType()))
        .apply { if (cookies.isNotEmpty()) header("Cookie", cookies) }
        .build()
    scope.launch {
        try {
            withContext(Dispatchers.IO) { readVirtualRealtorStream(request, sessionId, messages, dailyRemaining, error) }
            // The stream does not read the status: a reply that never began (an HTTP error) shows here.
            if (error.value == null && messages.value.last().isUser) error.value = "Failed to get a reply"
        } catch (e: Exception) {
            error.value = e.message ?: "Failed to get a reply"
        } finally {
            loading.value = false
        }
    }
}

/** The first chunk after the user's message opens the reply; later ones replace its text. */
internal fun updateStreamingMessage(messages: MutableState<List<ChatMessage>>, content: String) {
    val list = messages.value
    messages.value = if (list.lastOrNull()?.isUser != false) list + ChatMessage(content, isUser = false)
    else list.dropLast(1) + list.last().copy(content = content)
}

internal fun setStreamSessionId(id: String, sessionId: MutableState<String?>) { sessionId.value = id }

/** A finished reply used one of today's questions; an unknown count (-1) stays unknown. */
internal fun finishStreamingMessage(messages: MutableState<List<ChatMessage>>, fullContent: String, dailyRemaining: MutableIntState) {
    updateStreamingMessage(messages, fullContent)
    if (dailyRemaining.intValue > 0) dailyRemaining.intValue -= 1
}

/** The error event carries its text under "error". */
internal fun showStreamError(json: JSONObject, error: MutableState<String?>) {
    error.value = json.optString("error", "The Virtual Realtor could not reply")
}
