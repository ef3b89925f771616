package com.ixvivex.ui.common

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import com.ixvivex.gone
import com.ixvivex.has
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

private fun AppTest.results() = compose.onNode(hasScrollToIndexAction())
private fun AppTest.top(text: String) = compose.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top
private fun AppTest.heart() = compose.onAllNodesWithContentDescription("Favorite")[0].performClick()

// Drags the results list up a third of its height at a time (no fling) until [text] is fully on screen.
private fun AppTest.scrollTo(text: String) {
    repeat(25) {
        val list = results().fetchSemanticsNode().boundsInRoot
        if (compose.onAllNodesWithText(text).fetchSemanticsNodes().any { it.boundsInRoot.top >= list.top && it.boundsInRoot.bottom <= list.bottom }) return
        results().performTouchInput { down(center); moveBy(Offset(0f, -height / 3f)); advanceEventTime(500); up() }
        compose.mainClock.advanceTimeBy(500) // lets the list settle: a tap on a list still scrolling only stops it

    }
    throw AssertionError("$text not on screen")
}

// Types the first letters of a seeded city and picks its suggestion.
private fun AppTest.pickAustin() {
    compose.onNode(hasSetTextAction()).performTextInput("Aus")
    val suggestion = hasText("Austin, TX") and hasText("City")
    compose.waitUntil(10_000) { compose.has(suggestion) }
    compose.onNode(suggestion).performClick()
}

/** J2 as a guest on browse tab 0: pick a suggestion, filter, sort, load more, heart, leave the tab and come back. */
@Config(qualifiers = "w400dp-h1400dp")
class PropertySearchTest : AppTest() {

    @Test
    fun guestSearchesFiltersSortsLoadsMoreAndKeepsState() {
        waitForText("12 results")
        // Page 2 of the unfiltered search is appended under page 1.
        scrollTo("Load More")
        compose.onNodeWithText("Load More").performClick()
        compose.gone("Load More")
        scrollTo("742 S Pearl St")

        pickAustin()
        waitForText("5 results")
        compose.onNodeWithText("Price").performClick()
        compose.onAllNodes(hasSetTextAction() and hasText("Min"))[0].performTextInput("500000")
        compose.onAllNodesWithText("3+")[0].performClick()
        compose.onNodeWithText("Apply").performClick()
        waitForText("3 results")
        compose.onNodeWithText("Sort").performClick()
        compose.onNodeWithText("Price: Low to High").performClick()
        waitForText("Price: Low")
        waitForText("$1,150,000")
        assertTrue(top("$625,000") < top("$715,000") && top("$715,000") < top("$1,150,000"))

        heart()
        waitForText("Sign in required")
        compose.onNodeWithText("Later").performClick()
        compose.gone("Sign in required")

        // Another tab and back: text, results, sort and scroll position are as they were.
        scrollTo("Recommended for You")
        val headingTop = top("Recommended for You")
        tab("Open Houses")
        compose.gone("Recommended for You")
        tab("Search")
        waitForText("Recommended for You")
        assertEquals(headingTop, top("Recommended for You"))
        compose.onNode(hasSetTextAction()).assert(hasText("Austin, TX"))
        compose.onNodeWithText("Price: Low").assertExists()

        // A search written to the holder without results (a saved search applied, J8) runs on return.
        tab("Open Houses")
        compose.gone("Recommended for You")
        with(SearchStateHolder) { activeSearchType = "city"; activeSearchValue = "Denver"; searchText = "Denver"; properties = emptyList() }
        tab("Search")
        waitForText("2 results")

        // A recent-search chip reruns its search; the same city searched again keeps one chip.
        val chip = hasText("Austin, TX") and hasClickAction() and !hasSetTextAction()
        compose.onNodeWithContentDescription("Clear").performClick()
        waitForText("7 results")
        compose.onNode(chip).performClick()
        waitForText("3 results")
        compose.onNodeWithContentDescription("Clear").performClick()
        waitForText("7 results")
        pickAustin()
        waitForText("3 results")
        compose.onAllNodes(chip).assertCountEquals(1)

        // The prompt's Sign In opens the sign-in screen.
        heart()
        waitForText("Sign in required")
        compose.onNode(hasText("Sign In") and !isSelectable()).performClick()
        waitForText("Send Code")
    }
}

/** J2 signed in, on the pro Search tab: the heart keeps the server's answer; Save adds a saved search. */
@Config(qualifiers = "w400dp-h1400dp")
class PropertySearchSignedInTest : AppTest(ApiServerRule.PRO_PHONE) {

    private fun favorites() = runBlocking { ApiClient.apiService.getFavorites() }.favorites.map { it.listingId }.toSet()

    @Test
    fun heartStaysFilledAndSaveAddsASavedSearch() {
        waitForText("Dashboard")
        compose.gone("Find Your Home") // the guest's browse screen, shown until the saved session is read
        tab("Search")
        waitForText("12 results")
        heart() // L1004, the newest listing
        compose.waitUntil(10_000) { favorites() == setOf("L1009", "L1004") }
        tab("Dashboard")
        compose.gone("12 results")
        tab("Search")
        waitForText("12 results")
        heart() // still filled: this tap removes it
        compose.waitUntil(10_000) { favorites() == setOf("L1009") }

        pickAustin()
        waitForText("5 results")
        compose.onNodeWithText("Save").performClick()
        compose.onNode(hasSetTextAction() and hasText("Search Name")).performTextInput("Austin homes")
        compose.onNodeWithText("Instant").performClick()
        compose.onNodeWithText("Done").performClick()
        waitForText("Search saved")
        val saved = runBlocking { ApiClient.apiService.getSavedSearches() }.savedSearches.single { it.name == "Austin homes" }
        assertEquals(mapOf("city" to "Austin"), saved.filters)
        assertEquals("instant", saved.subscriptionType)
    }
}
