/*
 * Unit tests that call the search screen's building blocks directly: doSearch, SearchHistory,
 * SuggestionSearch, SearchStateDisposable and toggleFavorite. Fake APIs from fakeApi answer each
 * call and record its name and arguments. A TestScope holds any launched coroutines until the test
 * advances its virtual clock. Plain mutable Compose state objects stand in for the screen's state,
 * so each test reads its outcome straight from them after advancing the scope.
 * ApiServerRule.resetSearchState runs before each test.
 */
package com.ixvivex.ui.common

import com.ixvivex.ApiServerRule
import com.ixvivex.fakeApi
import com.ixvivex.snapshotFlush
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ixvivex.data.SearchHistory
import com.ixvivex.data.SearchHistoryItem
import com.ixvivex.network.FavoriteAddResponse
import com.ixvivex.network.FavoriteDeleteResponse
import com.ixvivex.network.FavoriteToggleRequest
import com.ixvivex.network.PropertyData
import com.ixvivex.network.PropertySearchResponse
import com.ixvivex.network.SuggestionItem
import com.ixvivex.network.SuggestionRequest
import com.ixvivex.network.SuggestionResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException
import retrofit2.Response

/**
 * Passed to doSearch in the focus-manager slot; it ignores clearFocus and reports that focus never
 * moves.
 */
private val noFocus = object : FocusManager {
    override fun clearFocus(force: Boolean) {}
    override fun moveFocus(focusDirection: FocusDirection) = false
}

/**
 * A listing that carries only its id, in the first two slots, with every other field null; the
 * tests compare listings by id alone.
 */
private fun listing(id: String) = PropertyData(id, id, null, null, null, null, null, null, null, null, null, null, null, null)

/** The rules the search screen rests on, each through its own function or class. */
@RunWith(AndroidJUnit4::class)
class SearchRulesTest {
    @get:Rule
    val flush = snapshotFlush()

    @Before
    fun freshState() = ApiServerRule.resetSearchState()

    @Test
    fun doSearchSendsTheActiveSearchFiltersAndSortThenAppendsTheNextPage() {
        // Page 1 holds two listings and page 2 holds one. The fake reports a total of 3 and a
        // limit of 10, and echoes back the page it was asked for.
        val pages = mapOf(1 to listOf(listing("L1"), listing("L2")), 2 to listOf(listing("L3")))
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // args[0] is the requested page. getValue throws for any page other than 1 or 2.
        val api = fakeApi(calls) { _, args -> PropertySearchResponse(pages.getValue(args[0] as Int), 3, args[0] as Int, 10) }
        val scope = TestScope()
        val isLoading = mutableStateOf(false)
        val isLoadingMore = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val filters = mutableStateOf(SearchFilters(minPrice = "500000", beds = "3"))
        val sort = mutableStateOf("price asc")
        val properties = mutableStateOf(emptyList<PropertyData>())
        val total = mutableIntStateOf(0)
        val page = mutableIntStateOf(1)
        // Any page above 1 is sent with append set. advanceUntilIdle runs the launched search to
        // the end, so the next assertion sees its result.
        fun search(type: String?, value: String?, nextPage: Int = 1) {
            doSearch(noFocus, scope, isLoadingMore, isLoading, error, mutableStateOf(true), api, filters, sort, properties,
                total, page, overrideType = type, overrideValue = value, overridePage = nextPage, append = nextPage > 1)
            scope.advanceUntilIdle()
        }

        // page, limit, city, zip, neighborhood, address, search, minPrice, maxPrice, beds, baths, types, status, sort, minSqft, maxSqft
        search("zip", "78704")
        // This is read against the order in the comment above. Page 1 and limit 10 come first, the
        // zip goes in the fourth slot, minPrice and beds come from the filters, and sort is "price
        // asc". Every unset field is null.
        assertEquals(listOf(1, 10, null, "78704", null, null, null, "500000", null, "3", null, null, null, "price asc", null, null), calls.last().second)
        search("address", "1204 Oak Hollow Dr")
        // Index 5 is the address parameter.
        assertEquals("1204 Oak Hollow Dr", calls.last().second[5])
        // Free text (no type, or a type without its own parameter) goes to `search`; Newest sends no sort.
        sort.value = ""
        search(null, "oak")
        // Slots 2 to 6 are city, zip, neighborhood, address and search. With no type, only search
        // carries "oak".
        assertEquals(listOf(null, null, null, null, "oak"), calls.last().second.subList(2, 7))
        // Index 13 is sort. The empty sort string is sent as null.
        assertNull(calls.last().second[13])
        // A first page replaces the list rather than adding to it, so the two earlier searches
        // leave no duplicates.
        assertEquals(listOf("L1", "L2"), properties.value.map { it.id })

        // Page 2 is appended after L1 and L2.
        search(null, "oak", nextPage = 2)
        assertEquals(2, calls.last().second[0])
        assertEquals(listOf("L1", "L2", "L3"), properties.value.map { it.id })
        // The total and page come from the response: 3 and 2. Both loading flags are back to
        // false.
        assertEquals(3, total.intValue)
        assertEquals(2, page.intValue)
        assertFalse(isLoading.value || isLoadingMore.value)
    }

    @Test
    fun doSearchShowsTheFailureAndKeepsTheResults() {
        val scope = TestScope()
        val properties = mutableStateOf(listOf(listing("L1")))
        val isLoading = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        // Every call throws. The trailing "city" and "Austin" are the override type and value.
        doSearch(noFocus, scope, mutableStateOf(false), isLoading, error, mutableStateOf(false), fakeApi { _, _ -> throw IllegalStateException("Server unavailable") },
            mutableStateOf(SearchFilters()), mutableStateOf(""), properties, mutableIntStateOf(1), mutableIntStateOf(1), "city", "Austin")
        // doSearch sets loading before the coroutine has run; the TestScope has not been advanced
        // yet.
        assertTrue(isLoading.value)
        scope.advanceUntilIdle()
        // The exception's message becomes the error text, loading is cleared, and the earlier
        // results stay.
        assertEquals("Server unavailable", error.value)
        assertFalse(isLoading.value)
        assertEquals(listOf("L1"), properties.value.map { it.id })
    }

    @Test
    fun searchHistoryDropsEqualSearchesKeepsTenAndSurvivesBadJson() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val history = SearchHistory(context)
        // Two searches are equal when both type and value match, so zip "Austin" is a separate
        // entry from city "Austin". The third add replaces the first and moves it to the front
        // with its new label.
        history.add(SearchHistoryItem("city", "Austin", "Austin, TX"))
        history.add(SearchHistoryItem("zip", "Austin", "Austin"))
        history.add(SearchHistoryItem("city", "Austin", "Austin (again)"))
        assertEquals(listOf("Austin (again)", "Austin"), history.getHistory().map { it.label })

        (1..12).forEach { history.add(SearchHistoryItem("search", "q$it", "q$it")) }
        // A new SearchHistory reads the same stored list. Of the 14 entries it keeps only the ten
        // newest, q12 down to q3, newest first, so both Austin entries are dropped.
        assertEquals((12 downTo 3).map { "q$it" }, SearchHistory(context).getHistory().map { it.value })

        // Writes text that is not JSON under the same preferences file and key. commit() writes
        // synchronously before the read below.
        context.getSharedPreferences("mls_search_history", Context.MODE_PRIVATE).edit().putString("history", "{not json").commit()
        // Unreadable stored data reads as an empty history instead of throwing.
        assertEquals(emptyList<SearchHistoryItem>(), history.getHistory())
        history.add(SearchHistoryItem("city", "Denver", "Denver, CO"))
        // Adding after the bad data starts a new list that holds only this entry.
        assertEquals(listOf("Denver"), history.getHistory().map { it.value })
    }

    @Test
    fun suggestionsWaitForTypingToPauseAndEmptyOnFailure() {
        val found = listOf(SuggestionItem("city", "Austin", "Austin, TX"))
        var fail = false
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val api = fakeApi(calls) { _, _ -> if (fail) throw IllegalStateException("offline") else SuggestionResponse(found) }
        val scope = TestScope()
        val suggestions = mutableStateOf(emptyList<SuggestionItem>())

        // Typing again within 300 ms cancels the pending query: nothing is sent.
        val typing = scope.launch { SuggestionSearch(api, "Au", suggestions)() }
        scope.advanceTimeBy(299)
        typing.cancel()
        scope.launch { SuggestionSearch(api, "Aus", suggestions)() }
        // The second search is also only 299 ms in, so nothing has been sent yet.
        scope.advanceTimeBy(299)
        assertTrue(calls.isEmpty())
        scope.advanceUntilIdle()
        // Only the later text is queried, once. The result fills suggestions.
        assertEquals(listOf("searchSuggestions" to listOf(SuggestionRequest("Aus"))), calls)
        assertEquals(found, suggestions.value)

        // A failed request empties the suggestions instead of keeping the old ones.
        fail = true
        scope.launch { SuggestionSearch(api, "Aust", suggestions)() }
        scope.advanceUntilIdle()
        assertEquals(emptyList<SuggestionItem>(), suggestions.value)
    }

    @Test
    fun searchStateIsSavedWhenTheScreenLeaves() {
        val holder = SearchStateHolder
        // LazyListState(4, 120) gives first visible item 4 at offset 120. dispose() is what copies
        // every value into the holder.
        SearchStateDisposable(
            holder, LazyListState(4, 120), mutableStateOf("Austin, TX"), mutableStateOf("city"), mutableStateOf("Austin"),
            mutableStateOf(listOf(listing("L1001"))), mutableIntStateOf(5), mutableIntStateOf(2), mutableStateOf(SearchFilters(beds = "3")),
            mutableStateOf("price desc"), mutableStateOf(emptyList()), mutableStateOf(setOf("L1001")),
        ).dispose()
        // Each expected value lines up with the holder field in the same position. The scroll
        // position comes from the LazyListState, and initialized is set to true.
        assertEquals(listOf("Austin, TX", "city", "Austin", 5, 2, "3", "price desc", setOf("L1001"), 4, 120, true),
            with(holder) { listOf(searchText, activeSearchType, activeSearchValue, totalCount, currentPage, filters.beds, selectedSort, favoriteIds, scrollIndex, scrollOffset, initialized) })
        assertEquals(listOf("L1001"), holder.properties.map { it.id })
    }

    @Test
    fun favoriteToggleAddsRemovesAndAsksGuestsToSignIn() {
        var signedIn = true
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val api = fakeApi(calls) { name, _ ->
            when {
                // Signed out, every call fails with HTTP 401.
                !signedIn -> throw HttpException(Response.error<Any>(401, "{}".toResponseBody()))
                name == "addFavorite" -> FavoriteAddResponse("Added to favorites", null)
                else -> FavoriteDeleteResponse("Removed from favorites", null)
            }
        }
        val scope = TestScope()
        val favorites = mutableStateOf(setOf("L1002"))
        val prompt = mutableStateOf(false)

        // L1001 is not in the set, so it is added through addFavorite. L1002 is in the set, so it
        // is removed through removeFavorite.
        toggleFavorite(scope, favorites, api, prompt, "L1001")
        scope.advanceUntilIdle()
        assertEquals(setOf("L1002", "L1001"), favorites.value)
        toggleFavorite(scope, favorites, api, prompt, "L1002")
        scope.advanceUntilIdle()
        assertEquals(setOf("L1001"), favorites.value)
        assertEquals(listOf("addFavorite" to listOf(FavoriteToggleRequest("L1001")), "removeFavorite" to listOf(FavoriteToggleRequest("L1002"))), calls)

        signedIn = false
        // A 401 opens the sign-in prompt and leaves the favorite set unchanged.
        toggleFavorite(scope, favorites, api, prompt, "L1003")
        scope.advanceUntilIdle()
        assertTrue(prompt.value)
        assertEquals(setOf("L1001"), favorites.value)
    }
}
