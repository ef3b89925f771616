/*
 * Runs the property search screen: a query field with suggestions, filter chips, a sort menu, a
 * paged result list and recommendations below it. PropertySearchContent keeps its state in
 * remembered Compose states seeded from SearchStateHolder. Typing a query, picking a suggestion,
 * clearing the field, changing the sort or applying filters all end in doSearch, which launches
 * one request and writes the results, total, page, loading flags and error back into those states.
 * toggleFavorite and saveSearch are the other server calls here; each reports a 401 by raising
 * showLoginPrompt, which makes the screen show its sign-in dialog. The composable values at the
 * top are labels and icons shared by this screen and its sheets.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bathtub
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.ixvivex.data.SearchHistory
import com.ixvivex.data.SearchHistoryItem
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.FavoriteToggleRequest
import com.ixvivex.network.PropertyData
import com.ixvivex.network.RecommendedProperty
import com.ixvivex.network.SavedSearchCreateRequest
import com.ixvivex.network.SuggestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

internal val homeIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Home, contentDescription = null, modifier = Modifier.size(18.dp))
}

/**
 * Also serves as the Beds heading in SearchFilterSheet, so changing the text changes both the chip
 * here and that heading.
 */
internal val bedsLabel: @Composable () -> Unit = {
    Text("Beds")
}

internal val anyBedsLabel: @Composable () -> Unit = {
    Text("Any beds")
}

/**
 * Used both for the Baths chip on this screen and as the Baths heading in SearchFilterSheet.
 */
internal val bathsLabel: @Composable () -> Unit = {
    Text("Baths")
}

// Placeholder row shown while results are loading
internal val placeholderItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(72.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
    )
}

internal val bathIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Bathtub, contentDescription = null, modifier = Modifier.size(18.dp))
}

/**
 * The LazyItemScope receiver lets this be passed directly as item(content = ...) in the results
 * list.
 */
internal val listDivider: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider()
}

internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}

/**
 * The RowScope receiver is what lets it be called inside the Save TextButton's row-scoped content.
 */
internal val starIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(18.dp))
}

internal val openHomesOnlyLabel: @Composable () -> Unit = {
    Text("Open homes only")
}

internal val priceLabel: @Composable () -> Unit = {
    Text("Price")
}

/**
 * Used as the first heading of SearchFilterSheet.
 */
internal val priceRangeLabel: @Composable () -> Unit = {
    Text("Price range")
}

/**
 * Plain divider without a scope receiver, so SearchFilterSheet can call it inside an ordinary
 * Column.
 */
internal val divider: @Composable () -> Unit = {
    HorizontalDivider()
}

internal val scheduleIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Schedule, contentDescription = null, modifier = Modifier.size(18.dp))
}

internal val listedWithinLabel: @Composable () -> Unit = {
    Text("Listed within")
}

internal val agentLabel: @Composable () -> Unit = {
    Text("Agent")
}

// Place types that have their own query parameter; any other type, or none, is free text.
private val placeTypes = listOf("city", "zip", "neighborhood", "address")

/**
 * The search screen of browse tab 0 and the consumer and pro Search tabs. Its state starts from
 * SearchStateHolder and is written back there when it leaves composition.
 */
@Composable
fun PropertySearchContent(onPropertyClick: (String) -> Unit, onLoginRequired: () -> Unit = {}) {
    val context = LocalContext.current
    val api = ApiClient.apiService
    val holder = SearchStateHolder
    // remember keeps a single SearchHistory for as long as the screen stays composed; it is
    // rebuilt on each new entry.
    val history = remember { SearchHistory(context) }
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // remember reads each holder value only on first composition, so changes made to the holder
    // while this screen is showing are not picked up here.
    val searchText = remember { mutableStateOf(holder.searchText) }
    val activeSearchType = remember { mutableStateOf(holder.activeSearchType) }
    val activeSearchValue = remember { mutableStateOf(holder.activeSearchValue) }
    val properties = remember { mutableStateOf(holder.properties) }
    val totalCount = remember { mutableIntStateOf(holder.totalCount) }
    val currentPage = remember { mutableIntStateOf(holder.currentPage) }
    val filters = remember { mutableStateOf(holder.filters) }
    val selectedSort = remember { mutableStateOf(holder.selectedSort) }
    val recommendations = remember { mutableStateOf(holder.recommendations) }
    val favoriteIds = remember { mutableStateOf(holder.favoriteIds) }
    // The scroll position is restored from the holder's index and offset. The restored position
    // only matches the old one if the list above it has the same items, such as the history rows
    // and the error line.
    val listState = rememberLazyListState(holder.scrollIndex, holder.scrollOffset)
    // The states from here down do not come from the holder: the loading flags, error and
    // suggestions start empty on every entry, and historyItems is read from SearchHistory.
    val isLoading = remember { mutableStateOf(false) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val showSuggestions = remember { mutableStateOf(false) }
    val suggestions = remember { mutableStateOf<List<SuggestionItem>>(emptyList()) }
    val historyItems = remember { mutableStateOf(history.getHistory()) }
    val showLoginPrompt = remember { mutableStateOf(false) }
    // These by-delegated flags are only read inside this function. The MutableState objects above
    // are passed whole to doSearch and the other helpers, which write into them.
    var isLoadingRecommendations by remember { mutableStateOf(false) }
    var showFilters by remember { mutableStateOf(false) }
    var showSortMenu by remember { mutableStateOf(false) }
    var showSaveSheet by remember { mutableStateOf(false) }

    // Runs the active search from page 1 with the current filters and sort; the list goes back to
    // its top, where the new results start.
    fun search() {
        coroutineScope.launch { listState.scrollToItem(0) }
        // The active type and value go in as the override pair. overridePage and append keep their
        // defaults of 1 and false, so the results are replaced rather than extended.
        doSearch(
            focusManager = focusManager,
            coroutineScope = coroutineScope,
            isLoadingMore = isLoadingMore,
            isLoading = isLoading,
            errorMessage = errorMessage,
            showSuggestions = showSuggestions,
            api = api,
            filters = filters,
            selectedSort = selectedSort,
            properties = properties,
            totalCount = totalCount,
            currentPage = currentPage,
            overrideType = activeSearchType.value,
            overrideValue = activeSearchValue.value,
        )
    }

    // Sets the active pair before search() reads it, so the request uses the new query. A non-null
    // historyItem is stored first, and historyItems is then re-read from SearchHistory instead of
    // being appended to locally, so the chips follow whatever order SearchHistory keeps.
    fun startSearch(type: String?, value: String?, historyItem: SearchHistoryItem?) {
        activeSearchType.value = type
        activeSearchValue.value = value
        historyItem?.let { history.add(it); historyItems.value = history.getHistory() }
        search()
    }

    // Keyed on Unit, so this is created once and disposed only when the screen leaves composition.
    // It receives the state objects rather than their current values, so it can read them as they
    // stand at that time.
    DisposableEffect(Unit) {
        SearchStateDisposable(holder, listState, searchText, activeSearchType, activeSearchValue, properties, totalCount, currentPage, filters, selectedSort, recommendations, favoriteIds)
    }

    LaunchedEffect(Unit) {
        // A first visit, or a search written to the holder without results (a saved search being
        // run), loads results; otherwise the restored ones stay.
        if (!holder.initialized || properties.value.isEmpty()) search()
        // search() returns as soon as its request is launched, so this loads alongside the
        // results. Any failure leaves favoriteIds empty instead of showing an error.
        favoriteIds.value = runCatching { api.getFavorites().favorites.map { it.listingId }.toSet() }.getOrDefault(emptySet())
        // Recommendations are requested only when none were restored. A failed request leaves the
        // list empty and only resets the loading flag, so the next entry with an empty list asks
        // again.
        if (recommendations.value.isEmpty()) {
            isLoadingRecommendations = true
            runCatching { api.getRecommendations() }.getOrNull()?.let { recommendations.value = it.properties }
            isLoadingRecommendations = false
        }
    }

    // Typing restarts this effect, which cancels SuggestionSearch's pending delay.
    LaunchedEffect(searchText.value, showSuggestions.value) {
        // showSuggestions turns on with each edit and off at the start of every doSearch, so
        // suggestions appear only while the user is typing. A blank query empties the list without
        // a request.
        if (showSuggestions.value && searchText.value.isNotBlank()) SuggestionSearch(api, searchText.value, suggestions)()
        else suggestions.value = emptyList()
    }

    Column(Modifier.fillMaxSize()) {
        // Any edit sets showSuggestions, which reopens the suggestion list even after a search has
        // closed it.
        OutlinedTextField(
            value = searchText.value,
            onValueChange = { searchText.value = it; showSuggestions.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            placeholder = SearchPlaceholderText,
            leadingIcon = SearchIcon,
            trailingIcon = if (searchText.value.isNotEmpty()) {
                {
                    // Empties the field and runs an unfiltered search with no history entry,
                    // because type, value and historyItem are all null.
                    IconButton(onClick = {
                        searchText.value = ""
                        startSearch(null, null, null)
                    }) { ClearIcon() }
                }
            } else null,
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                val text = searchText.value.trim()
                startSearch(null, text.ifBlank { null }, if (text.isBlank()) null else SearchHistoryItem("search", text, text))
            }),
        )
        if (showSuggestions.value && suggestions.value.isNotEmpty()) {
            val items = suggestions.value
            // The suggestion list is capped at 240 dp tall. Its keys join type and value, e.g.
            // "zip:12345", so equal values of different types stay apart. Compose needs keys to be
            // unique, so a pair must not repeat among the suggestions.
            LazyColumn(Modifier.heightIn(max = 240.dp)) {
                items(
                    count = items.size,
                    key = SuggestionKeyMapper({ (it as SuggestionItem).type + ":" + it.value }, items),
                    contentType = SuggestionTypeMapper(SuggestionNoContentType, items),
                ) { index ->
                    val item = items[index]
                    ListItem(
                        headlineContent = { SuggestionLabelText(item)() },
                        trailingContent = { SuggestionTypeText(item)() },
                        modifier = Modifier.clickable {
                            // The field shows the readable label, while the search sends
                            // item.value under item.type. The history entry keeps both.
                            searchText.value = item.label
                            startSearch(item.type, item.value, SearchHistoryItem(item.type, item.value, item.label))
                        },
                    )
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each chip shows as selected from the current filters, and the price chip when either
            // bound is set. All three chips open the same filter sheet.
            val f = filters.value
            FilterChip(selected = f.minPrice.isNotBlank() || f.maxPrice.isNotBlank(), onClick = { showFilters = true }, label = priceLabel)
            FilterChip(selected = f.beds.isNotBlank(), onClick = { showFilters = true }, label = bedsLabel)
            FilterChip(selected = f.baths.isNotBlank(), onClick = { showFilters = true }, label = bathsLabel)
            Box {
                TextButton(onClick = { showSortMenu = true }) { SortLabelText(selectedSort)() }
                DropdownMenu(expanded = showSortMenu, onDismissRequest = { showSortMenu = false }) {
                    // The first value of each pair goes into selectedSort and is sent as the sort.
                    // Choosing any entry, even the current one, runs the search again from page 1.
                    listOf("" to NewestSortLabel, "price asc" to PriceLowToHighLabel, "price desc" to PriceHighToLowLabel, "sqft desc" to LargestSortLabel)
                        .forEach { (value, label) ->
                            DropdownMenuItem(text = label, onClick = {
                                showSortMenu = false
                                selectedSort.value = value
                                search()
                            })
                        }
                }
            }
            // Only opens the save sheet; the active query and filters are read when the user
            // confirms there.
            TextButton(onClick = { showSaveSheet = true }) { starIcon(); SaveText() }
        }
        // History, error, results, footer and recommendations share one LazyColumn, so they scroll
        // together and listState's index counts across all of them.
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
        ) {
            // The heading and chips are two items shown only when there is history, so they shift
            // the index of everything after them.
            if (historyItems.value.isNotEmpty()) {
                item(content = RecentSearchesHeading)
                item {
                    with(SearchHistoryChipsItem(historyItems, searchText, activeSearchType, activeSearchValue, focusManager, coroutineScope, isLoadingMore, isLoading, errorMessage, showSuggestions, api, filters, selectedSort, properties, totalCount, currentPage)) { Content() }
                }
            }
            // The error line sits above the results; doSearch clears it at the start of every
            // request.
            errorMessage.value?.let { message ->
                item { Text(message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(bottom = 8.dp)) }
            }
            // During a fresh search, three placeholder rows replace the count and the results. The
            // previous results stay in properties until the response replaces them.
            if (isLoading.value) {
                items(3, itemContent = ShimmerItemSpacer)
            } else {
                item {
                    Text("${totalCount.intValue} results", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(bottom = 8.dp))
                }
                items(properties.value.size) { index ->
                    PropertyItemContent(properties.value, index, favoriteIds, { PropertyClickAction(it, onPropertyClick).invoke() }, coroutineScope, api, showLoginPrompt)
                }
                // The footer shows only while fewer listings are loaded than the server reported.
                // For example, with 10 of 25 loaded it shows; after 25 of 25 it disappears.
                if (properties.value.size < totalCount.intValue) {
                    item {
                        with(LoadMoreFooter(isLoadingMore, activeSearchType, activeSearchValue, currentPage, focusManager, coroutineScope, isLoading, errorMessage, showSuggestions, api, filters, selectedSort, properties, totalCount)) { invoke() }
                    }
                }
            }
            val recs = recommendations.value
            // The divider and heading appear while loading or once there are recommendations;
            // during loading, two placeholder rows follow them.
            if (isLoadingRecommendations || recs.isNotEmpty()) {
                item(content = listDivider)
                item { Spacer(Modifier.height(16.dp)) }
                item(content = RecommendedHeading)
            }
            if (isLoadingRecommendations) items(2, itemContent = placeholderItem)
            // Keyed by listing id, so the same listing must not appear twice among the
            // recommendations.
            items(
                count = recs.size,
                key = RecommendationKeyMapper({ "recommendation:" + (it as RecommendedProperty).listingId }, recs),
                contentType = RecommendationTypeMapper(RecommendationNoContentType, recs),
            ) { index ->
                with(RecommendationItem(recs, onPropertyClick)) { Content(index) }
            }
            // Last item, so it always ends the list after the recommendations.
            item(content = bottomSpacer)
        }
    }

    // The sheet starts from the current filters. Apply replaces them and searches again from page
    // 1, while dismissing leaves them unchanged.
    if (showFilters) {
        SearchFilterSheet(
            filters = filters.value,
            onDismiss = { showFilters = false },
            onApply = {
                showFilters = false
                filters.value = it
                search()
            },
        )
    }

    // The sheet closes before the request, and the outcome is reported through SnackbarManager or
    // the sign-in prompt. The query and filters are read when the user saves, not when the sheet
    // opened.
    if (showSaveSheet) {
        SaveSearchSheet(
            onDismiss = { showSaveSheet = false },
            onSave = { name, instant ->
                showSaveSheet = false
                coroutineScope.launch {
                    saveSearch(api, name, instant, activeSearchType.value, activeSearchValue.value, filters.value, showLoginPrompt)
                }
            },
        )
    }

    // One dialog serves both favorites and saving. Sign in closes it and calls onLoginRequired;
    // Later only closes it.
    if (showLoginPrompt.value) {
        AlertDialog(
            onDismissRequest = { showLoginPrompt.value = false },
            title = SignInRequiredTitle,
            text = SignInPromptText,
            confirmButton = {
                TextButton(onClick = { showLoginPrompt.value = false; onLoginRequired() }, content = SignInText)
            },
            dismissButton = {
                TextButton(onClick = { showLoginPrompt.value = false }, content = LaterText)
            },
        )
    }
}

/**
 * Loads one page of listings for the given search with the current filters and sort. A fresh
 * search (append false) replaces the results, a next page is appended to them.
 */
internal fun doSearch(
    focusManager: FocusManager,
    coroutineScope: CoroutineScope,
    isLoadingMore: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    showSuggestions: MutableState<Boolean>,
    api: ApiService,
    filters: MutableState<SearchFilters>,
    selectedSort: MutableState<String>,
    properties: MutableState<List<PropertyData>>,
    totalCount: MutableIntState,
    currentPage: MutableIntState,
    overrideType: String? = null,
    overrideValue: String? = null,
    overridePage: Int = 1,
    append: Boolean = false,
) {
    // Drops focus from the query field and hides suggestions before anything is sent.
    focusManager.clearFocus()
    showSuggestions.value = false
    // Only one flag is raised. Appending uses isLoadingMore, so the loaded listings stay visible;
    // a fresh search uses isLoading, which swaps the list for placeholders.
    if (append) isLoadingMore.value = true else isLoading.value = true
    errorMessage.value = null
    coroutineScope.launch {
        try {
            val f = filters.value
            // Returns the value only for the matching place type. For example, type "zip" with
            // value "12345" sends zip=12345, null for the other place fields, and null for search,
            // because "zip" is in placeTypes. With a null type only search carries the value.
            fun place(type: String) = overrideValue.takeIf { overrideType == type }
            // Ten listings per page. Blank filter strings become null rather than empty values.
            val response = api.searchProperties(
                page = overridePage,
                limit = 10,
                city = place("city"),
                zip = place("zip"),
                neighborhood = place("neighborhood"),
                address = place("address"),
                search = overrideValue.takeIf { overrideType !in placeTypes },
                minPrice = f.minPrice.ifBlank { null },
                maxPrice = f.maxPrice.ifBlank { null },
                beds = f.beds.ifBlank { null },
                baths = f.baths.ifBlank { null },
                types = f.types.ifBlank { null },
                status = f.status.ifBlank { null },
                // "" is Newest, which the server applies when no sort is sent.
                sort = selectedSort.value.ifBlank { null },
                minSqft = f.minSqft.ifBlank { null },
                maxSqft = f.maxSqft.ifBlank { null },
            )
            // Appending concatenates: 10 loaded plus page 2's 10 gives 20. totalCount is taken
            // from every response, and currentPage only moves once the request succeeds.
            properties.value = if (append) properties.value + response.properties else response.properties
            totalCount.intValue = response.totalCount
            currentPage.intValue = overridePage
        } catch (e: Exception) {
            // On failure the loaded listings, count and page stay as they were; only the message
            // changes.
            errorMessage.value = e.message ?: "Search failed"
        } finally {
            // Clears both flags whichever one was raised, on success and on failure.
            isLoading.value = false
            isLoadingMore.value = false
        }
    }
}

/**
 * Adds the listing to the user's favorites, or removes it when it is one. favoriteIds changes once
 * the server accepts; the server's 401 (no one signed in) opens the sign-in prompt.
 */
internal fun toggleFavorite(
    coroutineScope: CoroutineScope,
    favoriteIds: MutableState<Set<String>>,
    api: ApiService,
    showLoginPrompt: MutableState<Boolean>,
    listingId: String,
) {
    coroutineScope.launch {
        // Read inside the coroutine, and this membership decides whether the call adds or removes
        // the listing.
        val isFavorite = listingId in favoriteIds.value
        try {
            val error = if (isFavorite) api.removeFavorite(FavoriteToggleRequest(listingId)).error
            else api.addFavorite(FavoriteToggleRequest(listingId)).error
            // A non-null error in the response body means the server refused the change: its text
            // is shown and the set is left unchanged.
            if (error != null) SnackbarManager.show(error)
            else favoriteIds.value = if (isFavorite) favoriteIds.value - listingId else favoriteIds.value + listingId
        } catch (e: HttpException) {
            // HttpException is caught before Exception because the first matching catch wins.
            // Codes other than 401 get the generic message.
            if (e.code() == 401) showLoginPrompt.value = true else SnackbarManager.show("Failed to update favorite")
        } catch (e: Exception) {
            SnackbarManager.show("Failed to update favorite")
        }
    }
}

// Saves the active search with its filters under the keys ApplySearchAction reads back; an
// address search is kept as free text, which the server also matches against addresses.
private suspend fun saveSearch(
    api: ApiService,
    name: String,
    instant: Boolean,
    type: String?,
    value: String?,
    f: SearchFilters,
    showLoginPrompt: MutableState<Boolean>,
) {
    // city, zip and neighborhood keep their type as the key; any other type, including "address"
    // and null, becomes "search". For example, type "address" with value "x" gives "search" to
    // "x". The !! cannot fail because null is not in the list, and a null value adds no pair.
    val place = value?.let { (if (type in listOf("city", "zip", "neighborhood")) type!! else "search") to it }
    // Blank filters are dropped. For example, minPrice "300000" and beds "3" with the rest blank
    // give a map with the place pair, minPrice and beds only.
    val filterMap = (listOfNotNull(place) + listOf(
        "minPrice" to f.minPrice, "maxPrice" to f.maxPrice, "beds" to f.beds, "baths" to f.baths,
        "types" to f.types, "minSqft" to f.minSqft, "maxSqft" to f.maxSqft, "status" to f.status,
    ).filter { it.second.isNotBlank() }).toMap()
    try {
        // Instant subscribes to e-mail with subscription type "instant"; otherwise the request's
        // own defaults apply.
        val request = if (instant) SavedSearchCreateRequest(name, filterMap, emailSubscribed = true, subscriptionType = "instant")
        else SavedSearchCreateRequest(name, filterMap)
        // Shows the server's error text when there is one, otherwise a confirmation.
        SnackbarManager.show(api.createSavedSearch(request).error ?: "Search saved")
    } catch (e: HttpException) {
        // A 401 opens the sign-in prompt here as well; other HTTP codes and all other exceptions
        // show the same failure message.
        if (e.code() == 401) showLoginPrompt.value = true else SnackbarManager.show("Failed to save search")
    } catch (e: Exception) {
        SnackbarManager.show("Failed to save search")
    }
}
