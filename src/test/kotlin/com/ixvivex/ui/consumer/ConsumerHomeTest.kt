/*
 * Drives the seeded consumer through the running app's home tabs, using the real API and
 * navigation. This covers quick stats, favorites, chat, profile editing, saved searches and
 * sign-out. ConsumerHomePartsTest then checks QuickStatsRow and saveProfile on their own, using a
 * fake API.
 */
package com.ixvivex.ui.consumer

import com.ixvivex.fakeApi
import com.ixvivex.ScreenTest
import com.ixvivex.has
import com.ixvivex.gone
import com.ixvivex.tap
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.data.SessionManager
import com.ixvivex.network.ProfileUpdateRequest
import com.ixvivex.network.ProfileUpdateResponse
import com.ixvivex.network.UserProfileResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.IOException

/**
 * Presses back through the activity's back dispatcher. It is internal, so the other tests in this
 * package use it too.
 */
internal fun AppTest.back() = compose.activity.onBackPressedDispatcher.onBackPressed()

/** J7 (and J8's Profile list) as the seeded consumer uses them, through MainActivity and the NavHost. */
@Config(qualifiers = "w320dp-h1400dp")
class ConsumerHomeTest : AppTest(ApiServerRule.CONSUMER_PHONE) {

    @Test
    fun consumerHomeTabsWorkEndToEnd() {
        waitForText("Recommended for You")
        // The seeded consumer starts with two favorites and two saved searches. The favorites
        // count shares a merged node with its label, while the saved-searches count sits beside
        // its label.
        compose.onNode(hasText("2") and hasText("Favorites")).assertExists()
        compose.onNode(hasText("2") and hasAnySibling(hasText("Saved Searches"))).assertExists()
        compose.tap("2307 Cedar Bend"); waitForText("Contact Agent"); back(); waitForText("Recommended for You")

        tab("Favorites"); waitForText("88 Rainey St #1402, Austin, TX 78701")
        // Removing one of the two favorites leaves a single heart. Back on Home, the favorites
        // tile shows 1.
        compose.onAllNodesWithContentDescription("Remove from favorites")[0].performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Remove from favorites").fetchSemanticsNodes().size == 1 }
        tab("Home"); compose.waitUntil(10_000) { compose.has(hasText("1") and hasText("Favorites")) }

        tab("Chat"); waitForText("Tennyson St bungalow", substring = true)
        // The Unread filter shows no messages, and All brings the thread back.
        compose.tap("Unread"); waitForText("No messages"); compose.tap("All"); waitForText("Could we do Thursday", substring = true)
        compose.tap(hasText("Could we do Thursday", substring = true)); waitForText("Hi Paula, is Oak Hollow still available?")
        compose.onNodeWithContentDescription("Back").performClick()

        tab("Profile"); compose.tap("Edit Profile")
        field("First Name").assert(hasText("Ann")); field("Last Name").assert(hasText("Buyer"))
        // The first name is typed with spaces around it. The saved name shows as "Ann Lee".
        field("First Name").performTextReplacement(" Ann "); field("Last Name").performTextReplacement("Lee")
        compose.tap("Save"); waitForText("Ann Lee")
        // Saving with both fields blank leaves the Name row at "Ann Buyer", and "Ann Lee"
        // disappears.
        compose.tap("Edit Profile"); field("First Name").performTextReplacement(""); field("Last Name").performTextReplacement("")
        compose.tap("Save"); compose.waitUntil(10_000) { compose.has(hasText("Ann Buyer") and hasAnySibling(hasText("Name"))) }; compose.gone("Ann Lee")

        waitForText("Saved Searches (2)")
        // Deletes only the row whose ancestor holds "Denver condos". The header count drops from 2
        // to 1.
        compose.tap(hasContentDescription("Delete") and hasAnyAncestor(hasText("Denver condos"))); compose.gone("Denver condos"); waitForText("Saved Searches (1)")
        // Tapping a saved search runs it on the search screen.
        compose.tap("Austin 3+ beds"); waitForText("4 results")
        // Signing out returns to the guest browse screen and leaves no stored session.
        tab("Profile"); compose.tap("Sign Out"); waitForText("Find Your Home")
        assertNull(SessionManager(compose.activity).getSession())
    }
}

/** The rules the consumer home's pieces rest on. */
class ConsumerHomePartsTest : ScreenTest() {
    @Test
    fun quickStatsShowLiveCountsAndOnlyFavoritesOpens() {
        val favorites = mutableIntStateOf(2)
        var opened = 0
        // The favorites count is live state. The saved-searches count is fixed at 5.
        compose.setContent { LazyColumn { item { QuickStatsRow({ opened++ }, favorites, mutableIntStateOf(5))(this) } } }
        compose.onNode(hasText("2") and hasText("Favorites")).performClick()
        assertEquals(1, opened)
        // Only the favorites tile opens anything. The node holding the saved-searches count has no
        // click action.
        compose.onNode(hasText("5") and hasAnySibling(hasText("Saved Searches"))).onParent().assertHasNoClickAction()
        // Changing the state updates the tile without setting content again.
        favorites.intValue = 3
        compose.onNode(hasText("3") and hasText("Favorites")).assertExists()
    }

    @Test
    fun saveProfileSendsTrimmedNamesAndKeepsTheEditorOpenOnFailure() = runBlocking {
        val sent = mutableListOf<Any?>()
        var fail = false
        // Records the request and either answers with success or fails with IOException, depending
        // on fail.
        val api = fakeApi { _, args -> sent += args[0]; if (fail) throw IOException("offline") else ProfileUpdateResponse(true, null) }
        val profile = mutableStateOf<UserProfileResponse?>(UserProfileResponse("Ann", "Buyer", "Ann Buyer", null, null, null))
        val first = mutableStateOf(" Ann ")
        val last = mutableStateOf("Lee  ")
        val editing = mutableStateOf(true)
        val saving = mutableStateOf(true)
        saveProfile(api, profile, first, last, editing, saving)
        assertEquals(listOf(ProfileUpdateRequest("Ann", "Lee")), sent)
        // The names are sent trimmed and written into the profile. The editor closes and saving is
        // cleared.
        assertEquals(listOf("Ann", "Lee", false, false), listOf(profile.value!!.firstName, profile.value!!.lastName, editing.value, saving.value))
        fail = true; last.value = "Smith"; editing.value = true; saving.value = true
        saveProfile(api, profile, first, last, editing, saving)
        // On failure the profile keeps its old names and the typed "Smith" stays. The editor stays
        // open, and only saving is cleared.
        assertEquals(listOf("Ann", "Lee", "Smith", true, false), listOf(profile.value!!.firstName, profile.value!!.lastName, last.value, editing.value, saving.value))
    }
}
