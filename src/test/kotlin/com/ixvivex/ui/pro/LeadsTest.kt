/*
 * Tests the professional's Leads screens. One journey goes through the app: filters and search, a
 * lead's detail with a new call note, a manual lead, and a status change, with the server queried
 * directly to check what was stored. The part tests call createLeadAction with a blank name and
 * drive LeadStatusMenu against a fakeApi that can refuse.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.ScreenTest
import com.ixvivex.fakeApi
import com.ixvivex.gone
import com.ixvivex.network.ApiClient
import com.ixvivex.network.LeadListItem
import com.ixvivex.network.LeadUpdateRequest
import com.ixvivex.network.LeadUpdateResponse
import com.ixvivex.press
import com.ixvivex.shows
import com.ixvivex.tap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** J10 through MainActivity: More -> Leads; filter, search; a lead's detail and a new note; a manual lead and its status. */
@Config(qualifiers = WIDE_SCREEN)
class LeadsTest : AppTest(ApiServerRule.PRO_PHONE) {
    /**
     * Asks the test server directly, bypassing the UI; single() fails unless the search matches
     * exactly one lead.
     */
    private fun serverLead(name: String) = runBlocking { ApiClient.apiService.getLeads(search = name).leads.single() }

    @Test
    fun leadsFilterSearchAndDetailAddsANote() {
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.tap("Leads")
        compose.shows("3 unread"); compose.shows("Rita Gomez")
        compose.onNodeWithText("New (3)").assertExists()
        // Filtering to Contacted hides Rita, who is under New, and shows Priya.
        compose.tap("Contacted (1)"); compose.gone("Rita Gomez"); compose.shows("Priya Shah")
        compose.tap("All (1)"); compose.shows("Rita Gomez")

        field("Search leads").performTextInput("jordan"); compose.onNode(hasSetTextAction()).performImeAction()
        compose.gone("Rita Gomez"); compose.shows("Jordan Lee")
        compose.onNodeWithContentDescription("Clear search").performClick(); compose.shows("Rita Gomez")

        compose.tap("Rita Gomez"); compose.shows("Activity (", substring = true)
        // Choosing Call labels the button "Add Call", which stays disabled until a note is
        // written.
        compose.tap("Call"); compose.onNode(hasText("Add Call") and hasClickAction()).assertIsNotEnabled()
        field("Write a note…").performTextInput("  Left a voicemail ")
        compose.tap("Add Call"); compose.shows("Left a voicemail")
        // The server must hold the note as type "call" with the surrounding spaces trimmed.
        assertTrue("call" to "Left a voicemail" in runBlocking { ApiClient.apiService.getLeadNotes(serverLead("Rita Gomez").id) }.notes.map { it.type to it.content })
        compose.onNodeWithContentDescription("Back").performClick(); compose.shows("Jordan Lee")

        compose.onNodeWithContentDescription("Add lead").performClick(); compose.shows("Add Lead")
        field("Name").performTextInput("Test Buyer"); compose.press(hasText("Add"))
        compose.shows("New (4)")
        // The phone field was left empty, and the server stores the lead's phone as null, not as
        // an empty string.
        assertEquals(null, serverLead("Test Buyer").phone)
        // A reload quick enough to show no spinner keeps the list anchored on the lead that was first, so the new
        // one, on top, may be out of view: it is found by search.
        field("Search leads").performTextInput("Test Buyer"); compose.onNode(hasSetTextAction()).performImeAction()
        // The search box also holds "Test Buyer", so it is excluded to reach the list row.
        compose.tap(hasText("Test Buyer") and !hasSetTextAction()); compose.shows("Activity (", substring = true)
        compose.tap("New"); compose.press(hasText("Qualified"))
        // The status change goes to the server asynchronously, so the test polls the server until
        // it reports "qualified".
        compose.waitUntil(10_000) { serverLead("Test Buyer").status == "qualified" }
        // The lead is no longer new, so the New count drops back to 3.
        compose.onNodeWithContentDescription("Back").performClick(); compose.shows("New (3)")
    }
}

/** What the leads screens do when the server refuses: the Add Lead action and the status menu's items. */
class LeadPartsTest : ScreenTest(ApiServerRule.PRO_PHONE) {
    @Test
    fun refusedManualLeadKeepsTheDialogAndItsInput() = runBlocking {
        val name = mutableStateOf(" "); val email = mutableStateOf("buyer2@example.com")
        val open = mutableStateOf(true); val creating = mutableStateOf(true)
        // Runs against the real test client with a blank name. The dialog stays open, creating is
        // reset to false, and both inputs are kept as typed.
        createLeadAction(ApiClient.apiService, name, email, mutableStateOf(""), open, this, mutableStateOf(false), mutableStateOf<String?>(null),
            mutableStateOf(""), mutableStateOf(""), mutableStateOf(emptyList()), mutableIntStateOf(0), mutableIntStateOf(0), mutableStateOf(emptyMap()), creating)
        assertEquals(listOf(true, false, " ", "buyer2@example.com"), listOf(open.value, creating.value, name.value, email.value))
    }

    @Test
    fun statusMenuSendsOnlyAChangeAndKeepsTheShownStatusWhenRefused() {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        var refuse = false
        val api = fakeApi(calls) { _, _ -> if (refuse) throw IllegalStateException("offline") else LeadUpdateResponse(true, null) }
        val status = mutableStateOf("new"); val shown = mutableStateOf(true)
        val lead = LeadListItem("l1", null, null, null, "new", null, "Ann", null, null, null, null, null, null, null, null, null, null)
        // LeadStatusMenu gives back a content lambda that is called here inside a Column.
        compose.setContent { val scope = rememberCoroutineScope(); Column { LeadStatusMenu(scope, shown, status, api, lead)(this) } }
        // Tapping the current status opens the menu.
        compose.tap("New")
        compose.tap("Follow up"); compose.waitUntil { status.value == "follow_up" }
        // The second choice is refused; the wait ends once both requests are recorded.
        refuse = true; compose.tap("Lost"); compose.waitUntil { calls.size == 2 }
        compose.waitForIdle()
        // Each recorded call's first argument is a LeadUpdateRequest carrying the lead id and the
        // chosen status. Exactly two were sent, one per choice.
        assertEquals(listOf(LeadUpdateRequest("l1", "follow_up"), LeadUpdateRequest("l1", "lost")), calls.map { it.second[0] })
        // After the refusal the status shown stays at the last accepted value and the menu is
        // closed.
        assertEquals("follow_up" to false, status.value to shown.value)
    }
}
