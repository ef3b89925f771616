/*
 * Reads a server-sent event stream from an HTTP call and feeds each event into Compose state.
 * Chunks build one growing string that replaces the streaming message on the main thread, while
 * session, done and error events go to their own handlers.
 */
package com.ixvivex.ui.ai

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal suspend fun readVirtualRealtorStream(request: Request, sessionId: MutableState<String?>, messages: MutableState<List<ChatMessage>>, dailyRemaining: MutableIntState, error: MutableState<String?>) {
    // execute blocks the calling thread, so only state writes switch to Dispatchers.Main.
    val response = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build().newCall(request).execute()
    try {
        // With no body it returns without touching state, and the finally block still closes the
        // response.
        val source = response.body?.source() ?: return
        var content = ""
        while (!source.exhausted()) {
            val line = source.readUtf8Line() ?: break
            // Server-sent events: only "data: " lines carry a JSON payload
            if (!line.startsWith("data: ")) continue
            // A line that fails to parse is skipped, and reading continues; cancellation stops it.
            try {
                // Dropping six characters strips the "data: " prefix, so "data: {}" leaves "{}".
                val json = JSONObject(line.substring(6))
                // Unknown or missing types are ignored, and "done" falls back to the accumulated
                // text when fullContent is absent.
                when (json.optString("type")) {
                    "chunk" -> { content += json.optString("content"); withContext(Dispatchers.Main) { updateStreamingMessage(messages, content) } }
                    "session" -> withContext(Dispatchers.Main) { setStreamSessionId(json.optString("sessionId"), sessionId) }
                    "done" -> withContext(Dispatchers.Main) { finishStreamingMessage(messages, json.optString("fullContent", content), dailyRemaining) }
                    "error" -> withContext(Dispatchers.Main) { showStreamError(json, error) }
                }
            } catch (e: CancellationException) { throw e } catch (_: Exception) { }
        }
    } finally {
        // This releases the connection even when reading throws or is cancelled.
        response.close()
    }
}
