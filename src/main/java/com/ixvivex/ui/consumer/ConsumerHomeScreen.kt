/*
 * Builds the signed-in consumer's home and its dashboard tab. The scaffold's bottom bar and its
 * body both receive one saveable tab index, so a tab change made on either side shows on the
 * other. The dashboard fetches favorites, saved searches and recommendations one after another
 * once it enters composition, keeps only the sizes of the first two, and draws stats, shortcut
 * buttons and the recommendations in a single LazyColumn.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient
import com.ixvivex.network.RecommendedProperty
import com.ixvivex.ui.common.RecommendedHeading

/**
 * Home of a signed-in consumer: the navigation bar and the tab content share one tab index, kept
 * when a listing opened from a tab is closed again. onSearchFilters navigates to a route.
 */
@Composable
fun ConsumerHomeScreen(
    onOpenProperty: (String) -> Unit,
    onLogin: () -> Unit,
    onSearchFilters: (String) -> Unit,
    onLogout: () -> Unit,
) {
    // rememberSaveable keeps the index across configuration changes, and 0 selects the first tab.
    // The same state object goes to both the bar and the content, so a write from either one
    // recomposes the other.
    val selectedTabState = rememberSaveable { mutableIntStateOf(0) }
    // Keyed on the state object, not on its value, so the bar content is built once and is not
    // rebuilt on every tab change.
    val barContent = remember(selectedTabState) { ConsumerHomeNavigationBarContent(selectedTabState) }
    // The Scaffold padding is passed on to the content so that it is not drawn under the
    // navigation bar.
    Scaffold(bottomBar = { NavigationBar { with(barContent) { invoke() } } }) { padding ->
        ConsumerHomeScreenContent(onOpenProperty, selectedTabState, onSearchFilters, onLogout, onLogin)(padding)
    }
}

/** Home tab: quick stats, the three shortcut buttons and the recommendations. */
@Composable
internal fun ConsumerDashboardTab(
    onPropertyClick: (String) -> Unit,
    onSearchClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onViewAllOpenHouses: () -> Unit,
) {
    val api = ApiClient.apiService
    // Plain remember: these counts start at 0 again each time the tab re-enters composition, and
    // the effect below fetches them again.
    val favCount = remember { mutableIntStateOf(0) }
    val savedSearchCount = remember { mutableIntStateOf(0) }
    var recommendations by remember { mutableStateOf<List<RecommendedProperty>>(emptyList()) }

    // Each load fails on its own, so one failed call leaves the others shown.
    LaunchedEffect(Unit) {
        // The three calls run in order, so a slow favorites request delays the other two. A failed
        // call leaves its count at 0.
        try { favCount.intValue = api.getFavorites().favorites.size } catch (_: Exception) { }
        try { savedSearchCount.intValue = api.getSavedSearches().savedSearches.size } catch (_: Exception) { }
        try { recommendations = api.getRecommendations().properties } catch (_: Exception) { }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The counts are passed as state objects rather than as their current ints, so the row
        // sees the values the effect writes later.
        item { QuickStatsRow(onFavoritesClick, favCount, savedSearchCount)(this) }
        item { SearchActionsRow(onSearchClick, onFavoritesClick, onViewAllOpenHouses)(this) }
        // The heading is added only when at least one recommendation has arrived, so an empty or
        // failed load shows neither a heading nor any items.
        if (recommendations.isNotEmpty()) item(content = RecommendedHeading)
        // A local copy pins one list for the size, the keys and the content in this pass, even if
        // recommendations is replaced meanwhile.
        val recs = recommendations
        // Keys are built from listingId. Lazy list keys must be unique, so two recommendations
        // with the same listingId would make the list throw.
        items(
            recs.size,
            key = ItemKeyLambda({ it.listingId }, recs),
            contentType = ItemContentTypeLambda(NullContentTypeLambda, recs),
        ) { index -> RecommendedItemContent(recs, onPropertyClick)(this, index) }
    }
}

/** One count with its label; a card without onClick is not clickable. */
@Composable
internal fun QuickStatCard(label: String, value: Int, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    // clickable is added only when onClick is given, so a card without it gets no ripple and no
    // click semantics.
    Card(modifier = if (onClick != null) modifier.clickable(onClick = onClick) else modifier) {
        Column(Modifier.padding(16.dp)) {
            // The value is shown as a plain decimal with no grouping, so 1200 appears as 1200.
            Text("$value", style = MaterialTheme.typography.headlineMedium)
            Text(label, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Labels of the SearchActionsRow buttons. */
object SearchActionLabels {
    /**
     * Stored as properties of an object, so each label is one lasting lambda instance rather than
     * a new lambda on each recomposition.
     */
    internal val searchLabel: @Composable RowScope.() -> Unit = { Text("Search") }
    internal val favoritesLabel: @Composable RowScope.() -> Unit = { Text("Favorites") }
    internal val openHousesLabel: @Composable RowScope.() -> Unit = { Text("Open Houses") }
}
