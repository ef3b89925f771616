/*
 * Tests the chat in two ways. VirtualRealtorTest drives it through MainActivity against the rule's
 * server: replies, links, voice input, the daily limit and failures. VirtualRealtorStreamTest
 * calls readVirtualRealtorStream directly against cannedServer's event streams, running the main
 * looper while the read runs on IO, and checks that chat context survives a round trip through a
 * route segment.
 */
package com.ixvivex.ui.ai

import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.LinkAnnotation
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvivex.AppTest
import com.ixvivex.cannedServer
import com.ixvivex.snapshotFlush
import com.ixvivex.network.AiChatRequest
import com.ixvivex.network.ApiClient
import com.ixvivex.url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J5 through MainActivity: browse's FAB opens the chat against the stand-in server. */
@Config(qualifiers = "w400dp-h1400dp")
class VirtualRealtorTest : AppTest() {
    /**
     * Getters, so every use queries the current tree.
     */
    private val field get() = compose.onNode(hasSetTextAction())
    private val send get() = compose.onNodeWithContentDescription("Send")

    private fun openChat() {
        waitForText("Virtual Realtor")
        compose.onNodeWithText("Virtual Realtor").performClick()
        // The count comes from the server, so this text means the chat has loaded.
        waitForText("20 questions left today")
        compose.waitForIdle()
    }

    /** Calls the first shown link whose tag passes [pick] (link taps don't hit in Robolectric); returns its tag. */
    private fun clickLink(pick: (String) -> Boolean): String {
        // Gathers link annotations from every text node and casts each to Clickable. first throws
        // if no tag passes [pick].
        val link = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].flatMap { it.getLinkAnnotations(0, it.length) } }
            .map { it.item as LinkAnnotation.Clickable }.first { pick(it.tag) }
        compose.runOnUiThread { link.linkInteractionListener!!.onClick(link) }
        return link.tag
    }

    @Test
    fun repliesStreamKeepTheSessionAcrossAListingTripDialAndOpenTheListingWhoseContextComesBack() {
        openChat()
        // Input made only of spaces keeps Send disabled.
        field.performTextInput("   ")
        send.assertIsNotEnabled()
        compose.onNodeWithText("Find a family home").performClick()
        waitForText("19 questions left today")
        waitForText("Oak Hollow Dr, Austin", substring = true)
        // No raw markdown link text is visible, so listing links are shown as annotations.
        assertEquals(0, compose.onAllNodesWithText("](listing:", substring = true).fetchSemanticsNodes().size)

        // A linked listing and Back keep the conversation and its session.
        clickLink { it.startsWith("L") }
        waitForText(" · ", substring = true)
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Oak Hollow Dr, Austin", substring = true)
        compose.onNodeWithText("Show me 3 bedroom homes for sale").assertExists()

        // The stand-in answers about the last listings only within the same chat session.
        field.performTextInput("who is the agent?")
        send.performClick()
        waitForText("18 questions left today")
        waitForText("The listing agent is", substring = true)
        // One history session means both questions and the trip to the listing stayed in a single
        // chat session.
        assertEquals(1, runBlocking { ApiClient.apiService.aiChatHistory() }.sessions?.size)

        // Phone link tags start with a digit or +. Robolectric records the ACTION_DIAL intent with
        // a tel URI instead of starting it.
        clickLink { it.first().isDigit() || it.startsWith("+") }
        val dial = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data?.scheme)

        val listingId = clickLink { it.startsWith("L") }
        waitForText(" · ", substring = true)
        compose.waitForIdle()
        compose.onNodeWithText("Virtual Realtor").performClick()
        // The chat reopened from the listing carries that listing's context, starting with its id.
        waitForText("Listing $listingId, ", substring = true)
    }

    @Test
    fun voiceFillsTheInputAndRefusalsAndFailuresShowWithLoadingOff() {
        openChat()
        val activity = shadowOf(compose.activity)
        compose.onNodeWithContentDescription("Voice").performClick()
        // Robolectric records the recognizer request, and Voice stays disabled until receiveResult
        // delivers the heard text.
        val asked = activity.nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        compose.onNodeWithContentDescription("Voice").assertIsNotEnabled()
        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("homes under 500000"))
        compose.runOnUiThread { activity.receiveResult(asked.intent, Activity.RESULT_OK, heard) }
        waitForText("homes under 500000")
        compose.onNodeWithContentDescription("Voice").assertIsEnabled()

        // Twenty direct calls use up the 20 daily questions shown at open, so the next send is
        // refused.
        runBlocking { repeat(20) { ApiClient.apiService.aiChat(AiChatRequest("hi")) } }
        send.performClick()
        waitForText("You've reached today's limit", substring = true)

        // A server that does not stream (404), then none at all.
        ApiClient.init(compose.activity, server.url + "missing/")
        field.performTextInput("hello")
        send.performClick()
        waitForText("Failed to get a reply")
        ApiClient.init(compose.activity, "http://127.0.0.1:1/")
        field.performTextInput("hello")
        send.performClick()
        waitForText("Failed to connect", substring = true)
        field.performTextInput("again")
        // After each failure loading is off, so Send works again once there is text.
        send.assertIsEnabled()
    }
}

/** The stream reader and the context encoding, without the app. */
@RunWith(AndroidJUnit4::class)
class VirtualRealtorStreamTest {
    @get:Rule
    val flush = snapshotFlush()

    /**
     * Each event ends with a blank line, as in server-sent events: sse("a", "b") gives
     * "a\n\nb\n\n".
     */
    private fun sse(vararg lines: String) = lines.joinToString("\n\n", postfix = "\n\n")
    /**
     * The text goes into the JSON as it is, so it must not hold quotes.
     */
    private fun chunk(text: String) = """data: {"type":"chunk","content":"$text"}"""

    // The reader hands each event to Main, so it reads on IO while this (main) thread runs the main looper.
    private fun <T> readWhileMainRuns(block: suspend () -> T): T {
        // The read runs on IO; the main thread idles its looper every 5 ms until the read is done,
        // then await returns the result or rethrows.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return runBlocking { result.await() }
    }

    @Test
    fun streamEventsBuildOneReplyAndSetSessionCountAndError() {
        // Stream /a adds a comment line and broken JSON, which are skipped. The session event sets
        // s1, the chunks join to "Hello there", and the count drops from 5 to 4. The fullContent
        // of /b replaces its chunks. The error of /c adds no reply.
        val http = cannedServer(
            "/a" to sse(": ping", "data: {bad", """data: {"type":"session","sessionId":"s1"}""", chunk("Hello "), chunk("there"), """data: {"type":"done"}"""),
            "/b" to sse(chunk("Hi"), """data: {"type":"done","fullContent":"Hi, all of it"}"""),
            "/c" to sse("""data: {"type":"error","error":"Limit reached"}"""),
        )
        fun read(path: String, remaining: Int): Triple<List<ChatMessage>, String?, Pair<Int, String?>> {
            val sessionId = mutableStateOf<String?>(null)
            val messages = mutableStateOf(listOf(ChatMessage("Hi?", isUser = true)))
            val count = mutableIntStateOf(remaining)
            val error = mutableStateOf<String?>(null)
            // drop(1) strips the path's slash, since http.url already ends in one.
            readWhileMainRuns { readVirtualRealtorStream(Request.Builder().url(http.url + path.drop(1)).build(), sessionId, messages, count, error) }
            return Triple(messages.value, sessionId.value, count.intValue to error.value)
        }
        read("/a", 5).let { (messages, session, rest) ->
            assertEquals(listOf("Hi?", "Hello there"), messages.map { it.content })
            assertEquals("s1", session)
            assertEquals(4 to null, rest)
        }
        read("/b", -1).let { (messages, _, rest) ->
            assertEquals("Hi, all of it", messages.last().content)
            // A count of -1 stays -1 after a reply.
            assertEquals(-1 to null, rest)
        }
        read("/c", 5).let { (messages, session, rest) ->
            assertEquals(1, messages.size)
            assertNull(session)
            assertEquals(5 to "Limit reached", rest)
        }
        http.stop(0)
    }

    @Test
    fun contextSurvivesTheTripAsOneRouteSegment() {
        val text = "Listing L1001, 12 Oak St, Austin, TX \$625,000, 3 beds ~ café ??? >>>!"
        val segment = text.toUtf8Base64()
        // The segment holds no /, +, = or newline, so it fits in one route segment.
        assertFalse(segment.any { it in "/+=\n" })
        assertEquals(text, segment.fromUtf8Base64())
    }
}
