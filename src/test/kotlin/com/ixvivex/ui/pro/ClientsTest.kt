/*
 * Covers the professional's Clients screen as a full journey and two of its actions alone. The
 * journey searches, filters by status, changes a status, removes a client, and sends invitations:
 * one refused as already invited, one sent. The part tests call inviteClient with a failing
 * fakeApi, and run loadClients with requests the test answers by hand to check that only the
 * newest of overlapping loads applies.
 */
package com.ixvivex.ui.pro

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.ScreenTest
import com.ixvivex.fakeApi
import com.ixvivex.press
import com.ixvivex.shows
import com.ixvivex.tap
import com.ixvivex.network.ClientItem
import com.ixvivex.network.ClientsListResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** J11 through MainActivity: More -> Clients; search, status filter, status change, remove, an invitation skipped then sent. */
@Config(qualifiers = WIDE_SCREEN)
class ClientsTest : AppTest(ApiServerRule.PRO_PHONE) {
    /**
     * A getter, so each use queries the tree again. It works only while the search box is the
     * single text field on screen, which stops being true once the invite dialog opens.
     */
    private val search get() = compose.onNode(hasSetTextAction())

    @Test
    fun clientsSearchFilterChangeAndRemove() {
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.tap("Clients")
        compose.shows("Clients (3)"); compose.shows("Invitations (1)")
        // The search applies on the IME action, not on each keystroke.
        search.performTextInput("dana"); search.performImeAction()
        compose.shows("Clients (1)"); compose.onNodeWithText("Dana Kim").assertExists()
        search.performTextReplacement(""); search.performImeAction(); compose.shows("Clients (3)")

        compose.tap("Inactive"); compose.shows("Clients (1)"); compose.onNodeWithText("Carlos Diaz").assertExists()
        // Carlos becomes active and so leaves the Inactive list, which drops to 0.
        compose.tap("Set active"); compose.shows("Clients (0)")
        compose.tap("Active"); compose.shows("Clients (3)")
        // Under Active all three show, Carlos now included; the first Remove button then takes one
        // away.
        compose.tap("Remove"); compose.shows("Clients (2)")

        compose.onNodeWithText("mike.ross@example.com").assertExists()

        compose.onNodeWithContentDescription("Invite client").performClick()
        val send = hasText("Send Invite") and hasClickAction()
        // Send Invite stays disabled while the email field is empty.
        compose.onNode(send).assertIsNotEnabled()
        // Limited to the dialog, because the screen's search box also accepts text.
        val email = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()))
        email.performTextInput("mike.ross@example.com"); compose.press(send)
        // The server skips an address that is already invited; the reason is shown and the address
        // stays for editing.
        compose.shows("Skipped: Already invited"); email.assert(hasText("mike.ross@example.com"))
        email.performTextReplacement("new.buyer@example.com"); compose.press(send)
        // A successful send clears the field.
        compose.shows("Sent!"); email.assert(!hasText("new.buyer@example.com"))
        // Listed in place, without Refresh or leaving the screen.
        compose.press(hasText("Cancel")); compose.shows("Invitations (2)"); compose.shows("new.buyer@example.com")
    }
}

/** The invite action when the request fails: its message shows and the address stays. Of overlapping list loads only the newest counts. */
class ClientPartsTest : ScreenTest(ApiServerRule.PRO_PHONE) {
    @Test
    fun failedInviteShowsItsMessageAndKeepsTheAddress() = runBlocking {
        val email = mutableStateOf("x@example.com"); val result = mutableStateOf<String?>(null); val inviting = mutableStateOf(true)
        val offline = fakeApi { _, _ -> throw IllegalStateException("offline") }
        // The action must catch the thrown exception: its message becomes the result, the typed
        // address stays, and inviting is reset to false.
        inviteClient(offline, email, result, this, mutableStateOf(false), mutableStateOf(""), mutableStateOf("all"), mutableStateOf(emptyList()),
            mutableStateOf(null), mutableStateOf(null), inviting)
        assertEquals(listOf("offline", "x@example.com", false), listOf(result.value, email.value, inviting.value))
    }

    @Test
    fun onlyTheNewestLoadSetsTheListAndEndsTheSpinner() = runBlocking {
        val answers = mutableListOf<CompletableDeferred<Any?>>()
        // Every request hangs on a deferred the test completes later, so the test decides the
        // order in which answers arrive.
        val api = fakeApi { _, _ -> CompletableDeferred<Any?>().also { answers += it } }
        fun client(name: String) = ClientItem(name, name, name, null, null, null, null, null, null)
        val loading = mutableStateOf(false); val filter = mutableStateOf("inactive"); val clients = mutableStateOf(emptyList<ClientItem>())
        val job = mutableStateOf<Job?>(null)
        // yield lets the launched load run up to its request before the test goes on.
        suspend fun load() { loadClients(this, loading, api, mutableStateOf(""), filter, clients, mutableStateOf(null), job); yield() }
        // Two overlapping loads, the first for "inactive" and the second for "active".
        load(); filter.value = "active"; load()
        // The Inactive answer comes while the Active load still runs: it neither shows nor ends the spinner.
        answers[0].complete(ClientsListResponse(listOf(client("Carlos")), 1, 1, 20)); yield()
        assertEquals(listOf(emptyList<ClientItem>(), true), listOf(clients.value, loading.value))
        answers[1].complete(ClientsListResponse(listOf(client("Dana")), 1, 1, 20)); yield()
        // Only the answer to the newest load fills the list and ends the spinner.
        assertEquals(listOf(listOf(client("Dana")), false), listOf(clients.value, loading.value))
    }
}
