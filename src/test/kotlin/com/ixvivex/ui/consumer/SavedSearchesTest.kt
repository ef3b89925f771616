/*
 * Checks the saved-search feature from the professional's side and piece by piece. One full-app
 * journey opens More → Saved Searches, renames and reschedules one search, deletes another, and
 * runs the rest. Then each part is tested alone against a fakeApi or a shared state holder: cards,
 * the editor's defaults, save, delete and apply. The helper snackbarOf lets a suspending action be
 * called synchronously and returns the snackbar message it raised.
 */
package com.ixvivex.ui.consumer

import com.ixvivex.fakeApi
import com.ixvivex.ScreenTest
import com.ixvivex.gone
import com.ixvivex.tap
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.Gson
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.network.PropertyData
import com.ixvivex.network.SavedSearchData
import com.ixvivex.network.SavedSearchDeleteResponse
import com.ixvivex.network.SavedSearchUpdateRequest
import com.ixvivex.network.SavedSearchUpdateResponse
import com.ixvivex.network.SavedSearchesResponse
import com.ixvivex.ui.common.SearchFilters
import com.ixvivex.ui.common.SearchStateHolder
import com.ixvivex.ui.common.SnackbarManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.IOException

/**
 * Builds a SavedSearchData named "Search <id>" from the given fields, with the last two
 * constructor fields null; the parameters other than id default to null so each test sets only the
 * fields it is checking.
 */
private fun search(id: String, filters: Map<String, Any>? = null, subscribed: Boolean? = null, type: String? = null, interval: Int? = null, results: Int? = null) =
    SavedSearchData(id, "Search $id", filters, subscribed, type, interval, results, null, null)

// Runs [block] on the calling thread up to its first suspension (SnackbarManager.show waits for a host) and
// returns the snackbar message then shown.
internal fun snackbarOf(block: suspend CoroutineScope.() -> Unit): String? {
    // Unconfined starts the launched body right away on this thread, so the snackbar is already
    // posted when the next line reads it.
    val scope = CoroutineScope(Dispatchers.Unconfined)
    scope.launch(block = block)
    // The message is read before the scope is cancelled, and cancelling ends the show call still
    // waiting for a host so it does not outlive the test.
    return SnackbarManager.hostState.currentSnackbarData?.visuals?.message.also { scope.cancel() }
}

/** J8 as the professional uses it: More -> Saved Searches, edit, delete, tap runs the search. */
@Config(qualifiers = "w320dp-h1400dp")
class SavedSearchesTest : AppTest(ApiServerRule.PRO_PHONE) {

    @Test
    fun editDeleteAndRunFromProSavedSearches() {
        // The app opens on the pro home; this text shows the seeded data has loaded before
        // navigation starts.
        waitForText("You have 3 new leads")
        compose.onNodeWithContentDescription("More", useUnmergedTree = true).performClick()
        compose.tap("Saved Searches"); waitForText("Saved Searches (2)")
        compose.onNodeWithText("Instant alerts · 3 properties").assertExists()
        compose.tap(hasContentDescription("Edit") and hasAnyAncestor(hasText("Portland homes"))); waitForText("Edit Saved Search")
        // The name is typed with trailing spaces; the card asserted two lines down reads "Portland
        // picks", so the name is trimmed before saving.
        compose.onNode(hasSetTextAction()).performTextReplacement("Portland picks  ")
        compose.tap("Scheduled"); compose.tap("14d"); compose.tap("Save")
        compose.gone("Edit Saved Search"); compose.onNodeWithText("Every 14 days · 3 properties").assertExists()
        compose.onNodeWithText("Portland picks").assertExists()
        // The Delete icon is matched inside the "Under 500k" card so that the other card's
        // identical icon is not picked.
        compose.tap(hasContentDescription("Delete") and hasAnyAncestor(hasText("Under 500k"))); compose.gone("Under 500k")
        waitForText("Search deleted"); waitForText("Saved Searches (1)")
        // Tapping the card body runs the search, and the results screen lists the three seeded
        // properties.
        compose.tap("Portland picks"); waitForText("3 results"); waitForText("4115 SE Division St")
    }
}

/** The rules J8's cards, editor, delete and apply actions rest on. */
class SavedSearchPartsTest : ScreenTest() {

    @Test
    fun cardsShowAlertsResultsAndFiltersAndReportTheirTaps() {
        val taps = mutableListOf<String>()
        // The map puts keys in an order different from the summary line below, so the summary
        // shows its own fixed order: city, ZIP, search, min, max, beds, types.
        val all = mapOf("beds" to "3", "types" to "Condo", "maxPrice" to "500000", "minPrice" to "100000", "search" to "pool", "zip" to "78701", "city" to "Austin")
        compose.setContent {
            Column {
                SavedSearchCard(search("a", all, true, "instant", null, 3), { taps += "run" }, { taps += "edit" }, { taps += "delete" })
                SavedSearchCard(search("b", mapOf("beds" to "2"), true, null, null, 0), {}, {}, {})
                SavedSearchCard(search("c", null, false, "scheduled", 14, null), {}, {}, {})
                SavedSearchCard(search("d", null, true, "scheduled", 14, 12), {}, {}, {})
            }
        }
        // Each string is one card's exact line. Card b has subscribed but no type or interval, and
        // reads "Every 7 days" without a count because its result count is 0. Card c is
        // unsubscribed and reads "No alerts" even though it has a schedule.
        listOf("Instant alerts · 3 properties", "City: Austin · ZIP: 78701 · Search: pool · Min: \$100000 · Max: \$500000 · 3+ beds · Condo",
            "Every 7 days", "2+ beds", "No alerts", "Every 14 days · 12 properties").forEach { compose.onNodeWithText(it).assertExists() }
        compose.tap("Search a")
        compose.tap(hasContentDescription("Edit") and hasAnyAncestor(hasText("Search a")))
        compose.tap(hasContentDescription("Delete") and hasAnyAncestor(hasText("Search a")))
        // The three callbacks must fire once each, in tap order, which shows that the body, the
        // edit icon and the delete icon each reach their own handler.
        assertEquals(listOf("run", "edit", "delete"), taps)
    }

    @Test
    fun editActionFillsTheEditorWithDefaultsForMissingFields() {
        val editing = mutableStateOf<SavedSearchData?>(null)
        val name = mutableStateOf("")
        val subscribed = mutableStateOf(true)
        val type = mutableStateOf("instant")
        val interval = mutableIntStateOf(30)
        // A search with no alert fields. The editor fills subscribed=false, type "scheduled" and
        // interval 7, and the 30 and "instant" already in the states are overwritten.
        val bare = search("a")
        EditSearchAction(bare, editing, name, subscribed, type, interval)()
        assertEquals(listOf(bare, "Search a", false, "scheduled", 7), listOf(editing.value, name.value, subscribed.value, type.value, interval.intValue))
        // Fields present on the search win over the defaults.
        EditSearchAction(search("b", subscribed = true, type = "instant", interval = 14), editing, name, subscribed, type, interval)()
        assertEquals(listOf("Search b", true, "instant", 14), listOf(name.value, subscribed.value, type.value, interval.intValue))
    }

    @Test
    fun saveUpdateSendsTheFieldsForItsAlertsReloadsAndClosesEitherWay() {
        val sent = mutableListOf<Any?>()
        var fail = false
        val reloaded = listOf(search("x"), search("y"))
        // Every call other than updateSavedSearch is treated as the list reload and answers with
        // two searches, so the list changing to both proves a reload happened.
        val api = fakeApi { method, args ->
            when (method) {
                "updateSavedSearch" -> { if (fail) throw IOException("offline"); sent.addAll(args); SavedSearchUpdateResponse("Saved search updated", null) }
                else -> SavedSearchesResponse(reloaded)
            }
        }
        val list = mutableStateOf(listOf(search("x")))
        val editing = mutableStateOf<SavedSearchData?>(search("x"))
        val saving = mutableStateOf(true)
        // Each call resets editing and saving to their open values first. Afterwards, whether the
        // save succeeded or failed, editing must be null and saving false.
        fun save(name: String, subscribed: Boolean, type: String, interval: Int) = snackbarOf {
            editing.value = search("x"); saving.value = true
            saveSavedSearchUpdate(api, "x", mutableStateOf(name), mutableStateOf(subscribed), mutableStateOf(type), mutableIntStateOf(interval), list, saving, editing)
        }.also { assertEquals(listOf(null, false), listOf(editing.value, saving.value)) }

        assertEquals("Saved search updated", save("  Portland picks ", true, "scheduled", 14))
        assertEquals(reloaded, list.value)
        save("A", true, "instant", 14)
        save("B", false, "scheduled", 30)
        // Every update sends the id and a request. The name is trimmed. "instant" drops the
        // interval, and an unsubscribed search drops both type and interval: B with "scheduled"
        // and 30 is sent as (false, null, null).
        assertEquals(listOf(
            listOf("x", SavedSearchUpdateRequest("Portland picks", true, "scheduled", 14)),
            listOf("x", SavedSearchUpdateRequest("A", true, "instant", null)),
            listOf("x", SavedSearchUpdateRequest("B", false, null, null)),
        ), sent.chunked(2))
        // A failed update shows "Failed to update" and skips the reload, so the list keeps its one
        // entry.
        fail = true; list.value = listOf(search("x"))
        assertEquals("Failed to update", save("C", true, "instant", 7))
        assertEquals(listOf(search("x")), list.value)
    }

    @Test
    fun deleteDropsTheSearchOnlyWhenTheServerAgreesElseSaysItFailed() {
        var fail = false
        // The handler ignores the method name, so any call either succeeds with a delete response
        // or throws, depending on fail.
        val api = fakeApi { _, _ -> if (fail) throw IOException("404") else SavedSearchDeleteResponse("Saved search deleted", null) }
        val (a, b) = search("a") to search("b")
        val pro = mutableStateOf(listOf(a, b))
        val consumer = mutableStateOf(listOf(a, b))
        // The pro action and the consumer click each get their own list, so each one's removal is
        // checked separately.
        assertEquals("Search deleted", snackbarOf { DeleteSearchAction(this, api, a, pro)() })
        snackbarOf { DeleteSavedSearchClick(this, api, a, consumer)() }
        assertEquals(listOf(listOf(b), listOf(b)), listOf(pro.value, consumer.value))
        fail = true
        // When the request throws, neither list loses b and both actions show the same failure
        // message.
        assertEquals("Failed to delete search", snackbarOf { DeleteSearchAction(this, api, b, pro)() })
        assertEquals("Failed to delete search", snackbarOf { DeleteSavedSearchClick(this, api, b, consumer)() })
        assertEquals(listOf(listOf(b), listOf(b)), listOf(pro.value, consumer.value))
    }

    @Test
    fun applyPicksCityZipNeighborhoodThenFreeTextAndCopiesTheFilters() {
        // Applies a saved search with the given filters and returns the holder's search type,
        // value, text, property count and initialized flag, plus whether the callback ran.
        fun apply(filters: Map<String, Any>?): List<Any?> {
            var ran = false
            // One property is seeded first, so a count of 0 afterwards proves that applying clears
            // the old results.
            SearchStateHolder.properties = listOf(Gson().fromJson("{\"listingId\":\"L1\"}", PropertyData::class.java))
            ApplySearchAction(search("s", filters)) { ran = true }()
            with(SearchStateHolder) { return listOf(activeSearchType, activeSearchValue, searchText, properties.size, initialized, ran) }
        }
        val place = mapOf("search" to "pool", "neighborhood" to "Zilker", "zip" to "78704")
        // With city, zip, neighborhood and free text all present, city wins. Only the non-place
        // keys are copied into SearchFilters, as the next line checks.
        assertEquals(listOf("city", "Austin", "Austin", 0, true, true), apply(place + ("city" to "Austin") + ("beds" to "3") + ("minPrice" to "100000")))
        assertEquals(SearchFilters(minPrice = "100000", beds = "3"), SearchStateHolder.filters)
        // Dropping keys one at a time shows the order: zip before neighborhood, neighborhood
        // before free text.
        assertEquals(listOf("zip", "78704", "78704"), apply(place).take(3))
        assertEquals(listOf("neighborhood", "Zilker", "Zilker"), apply(place - "zip").take(3))
        // Free text alone sets no search type; its value still becomes both the active value and
        // the search text.
        assertEquals(listOf(null, "pool", "pool"), apply(mapOf("search" to "pool", "baths" to "2")).take(3))
        assertEquals(SearchFilters(baths = "2"), SearchStateHolder.filters)
        // Null filters still clear the results, mark the holder initialized and run the callback,
        // leaving an empty text and default filters.
        assertEquals(listOf(null, null, "", 0, true, true), apply(null))
        assertEquals(SearchFilters(), SearchStateHolder.filters)
    }
}
