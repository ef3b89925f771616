package com.ixvivex.ui.pro

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.gone
import com.ixvivex.network.ApiClient
import com.ixvivex.shows
import com.ixvivex.tap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** J10 through MainActivity: More -> Leads; filter, search; a lead's detail, status menu and a new note. */
@Config(qualifiers = "w400dp-h1400dp")
class LeadsTest : AppTest(ApiServerRule.PRO_PHONE) {
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    private fun serverLead(name: String) = runBlocking { ApiClient.apiService.getLeads(search = name).leads.single() }

    @Test
    fun leadsFilterSearchAndDetailAddsANote() {
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.tap("Leads")
        compose.shows("3 unread"); compose.shows("Rita Gomez")
        compose.onNodeWithText("New (3)").assertExists()
        compose.tap("Contacted (1)"); compose.gone("Rita Gomez"); compose.shows("Priya Shah")
        compose.tap("All (1)"); compose.shows("Rita Gomez")

        field("Search leads").performTextInput("jordan"); compose.onNode(hasSetTextAction()).performImeAction()
        compose.gone("Rita Gomez"); compose.shows("Jordan Lee")
        compose.onNodeWithContentDescription("Clear search").performClick(); compose.shows("Rita Gomez")

        compose.tap("Rita Gomez"); compose.shows("Activity (", substring = true)
        compose.tap("Call"); field("Write a note…").performTextInput("  Left a voicemail ")
        compose.tap("Add Call"); compose.shows("Left a voicemail")
        assertTrue("call" to "Left a voicemail" in runBlocking { ApiClient.apiService.getLeadNotes(serverLead("Rita Gomez").id) }.notes.map { it.type to it.content })
        compose.onNodeWithContentDescription("Back").performClick(); compose.shows("Jordan Lee")
    }
}
