/*
 * Tests for the open-house browse tab and loadOpenHouses. The first test compares what the real
 * API returns with the list on screen. The others use FakeOpenHouses, a fake ApiService that
 * delegates to the real one but serves two fixed pages and records each city and page it is asked
 * for. The last test puts that fake into ApiClient by reflection, to check retry, paging and
 * grouping by date.
 */
package com.ixvivex.ui.consumer

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.ixvivex.AppTest
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.OpenHouseData
import com.ixvivex.network.OpenHouseListResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.IOException

/** J3: the open-house list of browse tab 1 (the same screen serves consumer_open_houses and pro_open_houses). */
class OpenHouseTest : AppTest() {
    @Test
    fun browseTabListsOpenHousesByDateFiltersByCityAndOpensTheListing() {
        // The API's distinct dates in order, and the first Denver open house, are read before the
        // screen opens.
        val dates = runBlocking { ApiClient.apiService.getOpenHouses() }.openHouses.mapNotNull { it.date }.distinct()
        val denver = runBlocking { ApiClient.apiService.getOpenHouses(city = "Denver") }.openHouses.first()
        compose.onNodeWithText("Open Houses").performClick()
        waitForText(dates.first())
        // Date headers are the texts shaped like yyyy-mm-dd. They must match the first dates in
        // the same order.
        val headers = texts().filter { it.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) }
        assertEquals(dates.take(headers.size), headers)

        compose.onNodeWithText("Filter by city").performTextInput("Denver")
        compose.onNode(hasText("Search") and hasAnySibling(hasText("Filter by city"))).performClick()
        // Waits until the list holds Denver rows only.
        compose.waitUntil(10_000) { count("Austin, TX") == 0 && count("Denver, CO") > 0 }
        // Invokes the click action directly on the first node whose text contains the address.
        compose.onAllNodesWithText(denver.address!!, substring = true)[0].performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Contact Agent")
        compose.onAllNodesWithText(denver.address!!)[0].assertExists()
    }

    @Test
    fun loadOpenHousesReplacesOrAppendsThePageAndSendsNoBlankCity() {
        val api = FakeOpenHouses(ApiClient.apiService)
        val openHouses = mutableStateOf<List<OpenHouseData>>(emptyList())
        val page = mutableIntStateOf(1)
        val total = mutableIntStateOf(0)
        val loading = mutableStateOf(true)
        val loadingMore = mutableStateOf(false)
        // The city is blank, so no city should be sent.
        val city = mutableStateOf("  ")
        // Runs loadOpenHouses in the runBlocking scope, so it has finished when load returns.
        fun load(pageToLoad: Int, append: Boolean) = runBlocking {
            loadOpenHouses(this, loadingMore, loading, mutableStateOf(null), api, city, openHouses, total, page, pageToLoad, append)
        }
        load(1, false)
        assertEquals(listOf<Pair<String?, Int>>(null to 1), api.calls)
        assertEquals(api.pages[0], openHouses.value)
        // The city is trimmed before it is sent.
        city.value = " Denver "
        load(2, true)
        assertEquals("Denver" to 2, api.calls.last())
        assertEquals(api.pages[0] + api.pages[1], openHouses.value)
        // The page comes from the request, and the total is the fake's 3 + 1 = 4.
        assertEquals(listOf(2, 4), listOf(page.intValue, total.intValue))
        assertEquals(listOf(false, false), listOf(loading.value, loadingMore.value))
        // Loading page 1 without append replaces both pages with the first.
        load(1, false)
        assertEquals(api.pages[0], openHouses.value)
        assertEquals(1, page.intValue)
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    fun failedLoadRetriesThenGroupsPagesByDateAndOpensOnlyLinkedListings() {
        val api = FakeOpenHouses(ApiClient.apiService).apply { failNext = true }
        // Replaces the static ApiClient.apiService field, so the screen's calls reach the fake.
        ApiClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, api)
        compose.onNodeWithText("Open Houses").performClick()
        // The first request throws, and its message is shown next to Retry.
        waitForText("Network down")
        compose.onNodeWithText("Retry").performClick()
        waitForText("1 First St")
        compose.onNodeWithText("Load More").performClick()
        waitForText("4 Second St")
        // The calls are the failed page 1, the retried page 1 and Load More's page 2.
        assertEquals(listOf<Pair<String?, Int>>(null to 1, null to 1, null to 2), api.calls)
        // 2030-01-02 is split across both pages but gets a single header. Load More is gone once 4
        // of the 4 items are loaded.
        assertEquals(listOf(1, 1, 0), listOf(count("2030-01-01"), count("2030-01-02"), count("Load More")))

        // A row with no listing id opens nothing, so the list stays on screen.
        compose.onNodeWithText("3 No Date Ln", substring = true).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("1 First St", substring = true).assertExists()
        // L9999 is unknown to the server, so opening it shows the 404 error.
        compose.onNodeWithText("2 Gone Rd", substring = true).performClick()
        waitForText("HTTP 404", substring = true)
    }

    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    /**
     * Every text node in the unmerged tree, each node's text parts joined with spaces.
     */
    private fun texts() = compose.onAllNodesWithText("", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }

    /** Two pages of open houses: an unknown listing, one without a listing or date, a date split over both pages. */
    private class FakeOpenHouses(real: ApiService) : ApiService by real {
        val pages = listOf(
            listOf(openHouse("L1001", "2030-01-01", "1 First St"), openHouse("L9999", "2030-01-02", "2 Gone Rd"), openHouse(null, null, "3 No Date Ln")),
            listOf(openHouse("L1002", "2030-01-02", "4 Second St"))
        )
        val calls = mutableListOf<Pair<String?, Int>>()
        var failNext = false

        /**
         * Records the city and page, then fails once if failNext is set. failNext resets before
         * the throw, so a retry succeeds.
         */
        override suspend fun getOpenHouses(city: String?, dateFrom: String?, dateTo: String?, page: Int, pageSize: Int): OpenHouseListResponse {
            calls += city to page
            if (failNext) throw IOException("Network down").also { failNext = false }
            // Serves pages[page - 1], and the total counts both pages.
            return OpenHouseListResponse(pages[page - 1], pages.sumOf { it.size }, page, pageSize)
        }

        private fun openHouse(listingId: String?, date: String?, address: String) = OpenHouseData(
            address, listingId, date, "10:00", "12:00", null, null, address, "Austin", "TX", "78704", 500000.0, 3, 2.0, 1500.0, null, null, null
        )
    }
}
