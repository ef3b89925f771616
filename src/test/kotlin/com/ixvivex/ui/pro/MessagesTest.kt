/*
 * Tests messaging from both sides. A professional filters, searches, opens and answers a thread
 * and sees the badges update. A consumer reaches the same threads from the Chat tab.
 * MessageThreadScreen and MessagesListContent are also checked alone, for an unknown thread, a
 * failed reply and out-of-order list answers. The private helpers find the single text field, read
 * its draft, send a message and tell own bubbles from others' by their horizontal position.
 */
package com.ixvivex.ui.pro

import com.ixvivex.ScreenTest
import com.ixvivex.shows
import com.ixvivex.gone
import com.ixvivex.has
import com.ixvivex.tap
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.fakeApi
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ThreadItem
import com.ixvivex.network.ThreadsListResponse
import com.ixvivex.useApi
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Assumes exactly one editable field on screen: the search box on lists, the reply box in a
 * thread.
 */
private fun ComposeTestRule.field() = onNode(hasSetTextAction())
/**
 * Reads the field's current text from its semantics; this is null if the field exposes no editable
 * text.
 */
private fun ComposeTestRule.draft() = field().fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text
/**
 * Clears first so that text left from an earlier step is not sent along.
 */
private fun ComposeTestRule.send(text: String) { field().performTextClearance(); field().performTextInput(text); onNodeWithContentDescription("Send").performClick() }
/** Whether the bubble with [text], once loaded, sits at the end (right) of the screen: own messages do, others' sit at the start. */
private fun ComposeTestRule.atEnd(text: String) =
    shows(text).let { onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left > onRoot().fetchSemanticsNode().boundsInRoot.width / 2 }

/** J12 through MainActivity and the NavHost, signed in as the seeded professional. */
@Config(qualifiers = "w400dp-h1400dp")
class MessagesTest : AppTest(ApiServerRule.PRO_PHONE) {

    @Test
    fun threadsFilterSearchOpenAndReply() {
        val th1 = "1204 Oak Hollow Dr · Could we do Thursday after 5pm?"
        val th2 = "Tennyson St bungalow · Thanks, we'll pass on this one."
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.shows("Automations")
        compose.tap("Messages"); compose.shows(th1); compose.shows(th2)
        compose.tap("Unread"); compose.gone(th2); compose.shows(th1)
        // "All" sends no filter (the server refuses an unknown one, which would leave the unread list).
        compose.tap("All"); compose.shows(th2); compose.shows(th1)
        // The search applies on the IME action and matches the property name in the thread title.
        compose.field().performTextInput("Tennyson"); compose.field().performImeAction()
        compose.gone(th1); compose.shows(th2)
        compose.field().performTextClearance(); compose.field().performImeAction(); compose.shows(th1)
        compose.tap(th1)
        compose.shows("Yes! Would you like to see it this week?")
        // Signed in as the professional, their own reply sits at the end and the buyer's question
        // at the start.
        assertTrue(compose.atEnd("Yes! Would you like to see it this week?"))
        assertTrue(!compose.atEnd("Could we do Thursday after 5pm?"))
        compose.onAllNodesWithText("Ann Buyer").assertCountEquals(3) // title and the sender of each of her two bubbles
        // Counts texts that look like a "yyyy-MM-dd HH:mm" timestamp.
        compose.onAllNodes(SemanticsMatcher("a time") { n -> n.config.getOrNull(SemanticsProperties.Text)
            ?.any { Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d").matches(it.text) } == true }).assertCountEquals(3)
        compose.send("Is Saturday 10am ok?")
        // The draft is emptied only after the send finishes, so this wait also covers the request.
        compose.waitUntil(10_000) { compose.draft() == "" }
        assertTrue(compose.atEnd("Is Saturday 10am ok?"))
        compose.onNodeWithContentDescription("Back").performClick()
        // The list row now previews the reply just sent.
        compose.shows("1204 Oak Hollow Dr · Is Saturday 10am ok?")
        // Back on pro_home the thread just read no longer counts: the badges are leads 3 and More 3.
        compose.onNodeWithText("<").performClick(); compose.shows("Automations")
        compose.waitUntil(10_000) { compose.badges() == listOf("3", "3") }
    }
}

/** J12's other door: the consumer's Chat tab lists the same threads and opens them. */
@Config(qualifiers = "w400dp-h1400dp")
class ConsumerChatTest : AppTest(ApiServerRule.CONSUMER_PHONE) {

    @Test
    fun chatTabListsThreadsWithoutTopBarAndOpensOne() {
        compose.shows("Chat"); compose.tab("Chat")
        compose.shows("1204 Oak Hollow Dr · Could we do Thursday after 5pm?")
        // The Chat tab has no top bar, so no "Messages" title appears.
        compose.onNodeWithText("Messages").assertDoesNotExist()
        compose.tap("1204 Oak Hollow Dr · Could we do Thursday after 5pm?")
        compose.shows("Write a reply")
        // For the consumer the sides flip: the buyer's question is now their own and sits at the
        // end.
        assertTrue(compose.atEnd("Could we do Thursday after 5pm?"))
        assertTrue(!compose.atEnd("Yes! Would you like to see it this week?"))
    }
}

class MessageThreadTest : ScreenTest(ApiServerRule.PRO_PHONE) {
    @Test
    fun unknownThreadEndsSpinnerAndFailedReplyKeepsDraft() {
        // Held in state so that the same composition can switch from an unknown thread to a real
        // one.
        val id = mutableStateOf("nope")
        compose.setContent { MessageThreadScreen(id.value) {} }
        // For an unknown id the loading indicator must still go away, leaving the screen with its
        // title.
        compose.waitUntil(10_000) { !compose.has(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)) }
        compose.onNodeWithText("Messages").assertExists()
        id.value = "th1"
        compose.shows("Yes! Would you like to see it this week?")
        // Clearing the cookies makes the reply request fail.
        ApiClient.cookieJar.clear()
        compose.send("Is Saturday 10am ok?")
        compose.waitForIdle()
        // The test waits until the Send control is back, so the failed send has finished.
        compose.waitUntil(10_000) { compose.has(hasContentDescription("Send")) }
        assertEquals("Is Saturday 10am ok?", compose.draft())
        // The only node with the text is the draft; no bubble was added for it.
        compose.onAllNodesWithText("Is Saturday 10am ok?").assertCountEquals(1) // the draft only, no bubble
    }

    @Test
    fun anEarlierFiltersLateAnswerDoesNotReplaceTheThreads() {
        val answers = mutableListOf<CompletableDeferred<Any?>>()
        // Installs a fake whose requests hang until the test completes their deferreds.
        useApi(fakeApi { _, _ -> CompletableDeferred<Any?>().also { answers += it } })
        fun threads(vararg subject: String) = ThreadsListResponse(subject.map { ThreadItem(it, it, null, null, null, null, null, null, null) }, null, null, null)
        compose.setContent { MessagesListContent({}) }
        compose.waitUntil { answers.size == 1 }; answers[0].complete(threads("Oak", "Elm")); compose.shows("Elm")
        // Each chip tap starts a new list request: answers[1] is Unread and answers[2] is
        // Archived.
        compose.tap("Unread"); compose.tap("Archived"); compose.waitUntil { answers.size == 3 }
        // The newer Archived answer arrives first and the older Unread answer last; the late one
        // must not replace the list, so "Oak" never shows.
        answers[2].complete(threads("Elm")); answers[1].complete(threads("Oak"))
        compose.waitForIdle(); compose.shows("Elm")
        compose.onNodeWithText("Oak").assertDoesNotExist()
    }
}
