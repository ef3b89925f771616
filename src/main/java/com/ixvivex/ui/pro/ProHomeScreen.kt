/*
 * Builds the professional home screen: a Scaffold whose bottom bar holds five tabs, with an
 * integer index choosing which tab body fills the content area. The home composable fetches unread
 * message and lead counts once, sums them into the More tab badge, and hands the nonzero counts on
 * to the More screen. The Listings and Virtual Tours tabs start loading their own data from the
 * shared API client in a LaunchedEffect, show three shimmer cards while loading, then show a list
 * or an adaptive grid of cards. Navigation is not done here: clicks are turned into route strings
 * or ids and passed up through the callback parameters.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ixvivex.data.SessionManager
import com.ixvivex.network.VirtualTourListItem
import com.ixvivex.ui.common.ShimmerPropertyCard
import kotlinx.coroutines.launch

/**
 * The parameters are this screen's only ways out; onPropertyClick may be null, and then property
 * clicks in the Search and Listings tabs do nothing because they use a safe call.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProHomeScreen(
    onCreateTour: (propertyId: String) -> Unit,
    onNavigateMore: (target: String) -> Unit,
    onPropertyClick: ((String) -> Unit)? = null,
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    val session = remember { SessionManager(context) }
    // rememberSaveable keeps the chosen tab across configuration changes, while the badge counts
    // below use plain remember and start again at 0 after recreation.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    val api = com.ixvivex.network.ApiClient.apiService
    val scope = rememberCoroutineScope()

    // Badge counts for More tab
    var unreadMessages by remember { mutableIntStateOf(0) }
    var newLeads by remember { mutableIntStateOf(0) }
    // Recomputed on every recomposition, e.g. 3 unread messages and 2 new leads give a badge of 5;
    // a sum of 0 hides the badge.
    val moreBadge = unreadMessages + newLeads

    // Fetch badge counts once when the screen is shown
    LaunchedEffect(Unit) {
        // The two requests run one after the other, each in its own try, so a failed first request
        // still lets the leads count load; a failed request leaves its count at 0, and a null
        // count is read as 0.
        try {
            val res = api.getUnreadCount()
            unreadMessages = res.count ?: 0
        } catch (_: Exception) {}
        try {
            // Only the unreadCount field of this response is read.
            val res = api.getLeads(status = "unread")
            newLeads = res.unreadCount ?: 0
        } catch (_: Exception) {}
    }

    Scaffold(
        bottomBar = {
            NavigationBar {
                NavigationBarItem(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    label = { Text("Dashboard") },
                    icon = { Icon(Icons.Default.Dashboard, "Dashboard") }
                )
                NavigationBarItem(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    label = { Text("Search") },
                    icon = { Icon(Icons.Default.Search, "Search Properties") }
                )
                NavigationBarItem(
                    selected = selectedTab == 2,
                    onClick = { selectedTab = 2 },
                    label = { Text("Tours") },
                    icon = { Icon(Icons.Default.Videocam, "Virtual Tours") }
                )
                NavigationBarItem(
                    selected = selectedTab == 3,
                    onClick = { selectedTab = 3 },
                    label = { Text("Listings") },
                    icon = { Icon(Icons.Default.Home, "Listings") }
                )
                // Both the label color and the badge depend on moreBadge; a Badge is drawn only
                // while the sum is above 0, otherwise the BadgedBox shows the menu icon alone.
                NavigationBarItem(
                    selected = selectedTab == 4,
                    onClick = { selectedTab = 4 },
                    label = {
                        Text(
                            "More",
                            color = if (moreBadge > 0) MaterialTheme.colorScheme.primary
                            else NavigationBarItemDefaults.colors().selectedTextColor
                        )
                    },
                    icon = {
                        BadgedBox(badge = {
                            if (moreBadge > 0) Badge { Text("$moreBadge") }
                        }) {
                            Icon(Icons.Default.Menu, "More")
                        }
                    }
                )
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // Only the selected tab's composable is in the composition, so switching away drops
            // its remembered state, and its LaunchedEffect runs again on return, loading listings
            // or tours anew.
            when (selectedTab) {
                0 -> ProDashboardScreen(sessionManager = session, onNavigate = { route ->
                    // The listings route switches to the Listings tab instead of navigating
                    if (route == "pro_listings_tab") selectedTab = 3
                    else onNavigateMore(route)
                })
                // Search reuses the shared search content under its own top bar, and ids from it
                // go to onPropertyClick unchanged.
                1 -> Column(Modifier.fillMaxSize()) {
                    TopAppBar(title = { Text("Search Properties") })
                    com.ixvivex.ui.common.PropertySearchContent(
                        onPropertyClick = { listingId -> onPropertyClick?.invoke(listingId) }
                    )
                }
                // This tab's create action carries no property and always routes to
                // create_tour_flow, while a tour click builds tour_detail/<id>, e.g. id 42 becomes
                // tour_detail/42.
                2 -> VirtualToursTab(
                    onCreateTour = { onNavigateMore("create_tour_flow") },
                    onTourClick = { tourDbId -> onNavigateMore("tour_detail/$tourDbId") }
                )
                // Here onCreateTour is passed through as is, so the property id supplied by a
                // listing card reaches the caller.
                3 -> ListingsTab(
                    onCreateTour = onCreateTour,
                    onTourClick = { tourDbId -> onNavigateMore("tour_detail/$tourDbId") },
                    onListingClick = { listingId -> onPropertyClick?.invoke(listingId) }
                )
                // buildMap holds only positive counts, under the keys pro_leads and pro_messages;
                // e.g. 0 leads and 4 messages give a map with only pro_messages to 4, and two zero
                // counts give an empty map.
                4 -> MoreScreen(
                    onNavigate = onNavigateMore,
                    onLogout = onLogout,
                    badgeCounts = buildMap {
                        if (newLeads > 0) put("pro_leads", newLeads)
                        if (unreadMessages > 0) put("pro_messages", unreadMessages)
                    }
                )
            }
        }
    }
}

/**
 * Loads listings and virtual tours each time the tab enters the composition, then shows a
 * status-filtered list in which each card offers to view a linked tour or to create one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ListingsTab(
    onCreateTour: (String) -> Unit,
    onTourClick: ((String) -> Unit)? = null,
    onListingClick: ((String) -> Unit)? = null
) {
    val api = com.ixvivex.network.ApiClient.apiService
    var listings by remember { mutableStateOf<List<com.ixvivex.network.ListingData>>(emptyList()) }
    // listingId -> tour id, so a listing card can link to its tour
    var tourByListingId by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // Held as a MutableState object rather than a delegate; the empty string means no filter.
    val statusFilter = remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        // The tours request runs even when listings fail, and isLoading turns false only after
        // both attempts, so the shimmer covers both requests; a tours failure just leaves every
        // card without a linked tour.
        try {
            val resp = api.getListings()
            listings = resp.listings
        } catch (e: Exception) {
            // The exception's message is shown as it is; only a null message falls back to the
            // fixed text.
            errorMsg = e.message ?: "Failed to load listings"
        }
        // Fetch tours so each listing card knows if a tour exists
        try {
            val tours = api.getVirtualTours()
            // Tours without a listingId are dropped, and if two tours share a listing, toMap keeps
            // the later one, e.g. tours a and b both on listing L1 map L1 to b.
            tourByListingId = tours.mapNotNull { t ->
                t.listingId?.let { lid -> lid to t.id }
            }.toMap()
        } catch (_: Exception) {}
        isLoading = false
    }

    // Keyed on the list and the filter value, so filtering reruns only when either changes; the
    // match on mlsStatus is exact and case-sensitive, e.g. the filter Active keeps Active but not
    // ACTIVE.
    val filtered = remember(listings, statusFilter.value) {
        if (statusFilter.value.isBlank()) listings
        else listings.filter { it.mlsStatus == statusFilter.value }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The count reads ... while loading and then the filtered size, e.g. 10 listings with 2
        // matching the Sold chip give My Listings (2).
        TopAppBar(title = { Text("My Listings (${if (isLoading) "..." else filtered.size})") })

        // Status filter chips
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Each pair is filter value to chip label; the empty value is the All chip, which is
            // the selected one at start.
            listOf("" to "All", "Active" to "Active", "Pending" to "Pending", "Sold" to "Sold").forEach { (v, label) ->
                FilterChip(
                    selected = statusFilter.value == v,
                    onClick = { statusFilter.value = v },
                    label = { Text(label) }
                )
            }
        }

        when {
            // Branch order matters: loading wins over an error, and an error wins over an empty
            // list.
            isLoading -> {
                Column(modifier = Modifier.padding(16.dp)) {
                    repeat(3) { ShimmerPropertyCard(); Spacer(Modifier.height(12.dp)) }
                }
            }
            errorMsg != null -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(errorMsg!!, color = MaterialTheme.colorScheme.error)
                }
            }
            // This checks the unfiltered list, so the message appears only when no listing loaded
            // at all.
            listings.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("No listings found.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            else -> {
                LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // Items index into filtered, not listings, and each one looks up its tour by
                    // listingId in the map built at load time.
                    items(filtered.size) { index ->
                        val listing = filtered[index]
                        // tourId is null when no tour is linked to the listing.
                        val tourId = tourByListingId[listing.listingId]
                        PropertyCard(
                            data = listing,
                            onClick = onListingClick,
                            onCreateTour = { propertyId -> onCreateTour(propertyId) },
                            tourId = tourId,
                            onTourClick = onTourClick
                        )
                        Spacer(Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}

// One listing of the Listings tab: address, status, price and its tour button.
@Composable
private fun PropertyCard(
    data: com.ixvivex.network.ListingData,
    onClick: ((String) -> Unit)?,
    onCreateTour: (String) -> Unit,
    tourId: String?,
    onTourClick: ((String) -> Unit)?
) {
    // The whole card is one click target, and its handler comes from ListingPropertyClick given
    // the callback and this listing.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = ListingPropertyClick(onClick, data))) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title falls back from address to mlsNumber to listingId, and weight(1f)
                // gives it the rest of the row so the status label stays at the end.
                Text(data.address ?: data.mlsNumber ?: data.listingId, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                Surface(shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.secondaryContainer) { ListingStatusLabel(data)() }
            }
            // No price line is drawn when listPrice is null; %,.0f rounds to whole units with
            // locale grouping, e.g. 1250000.0 prints $1,250,000 under an English locale.
            data.listPrice?.let { Text("$${String.format("%,.0f", it)}", style = MaterialTheme.typography.bodyMedium) }
            // Exactly one of the two buttons is drawn: View Tour when a tour is linked, otherwise
            // Create Virtual Tour.
            if (tourId != null) {
                OutlinedButton(onClick = TourViewClick(onTourClick, tourId), modifier = Modifier.fillMaxWidth()) { Text("View Tour") }
            } else {
                OutlinedButton(onClick = TourCreateClick(onCreateTour, data), modifier = Modifier.fillMaxWidth()) { Text("Create Virtual Tour") }
            }
        }
    }
}

// ──────────────────────────────────────────────────
// Virtual Tours Tab — Grid
// ──────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun VirtualToursTab(
    onCreateTour: () -> Unit,
    onTourClick: (String) -> Unit
) {
    val api = com.ixvivex.network.ApiClient.apiService
    val scope = rememberCoroutineScope()
    // tours and isLoading are read through delegates from these holders, and the same holder
    // objects are passed to loadVirtualTours and to the refresh action, which is how those calls
    // reach this tab's state.
    val toursState = remember { mutableStateOf<List<VirtualTourListItem>>(emptyList()) }
    val tours by toursState
    val isLoadingState = remember { mutableStateOf(true) }
    val isLoading by isLoadingState

    // The first load runs once per entry into the composition, with the same remembered scope that
    // the refresh action also gets.
    LaunchedEffect(Unit) { loadVirtualTours(scope, isLoadingState, api, toursState) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Virtual Tours") },
                actions = {
                    VirtualToursRefreshAction(scope, isLoadingState, api, toursState)
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onCreateTour) {
                Icon(Icons.Default.Add, "Create tour")
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when {
                isLoading -> {
                    Column(Modifier.padding(16.dp)) {
                        repeat(3) { ShimmerPropertyCard(); Spacer(Modifier.height(12.dp)) }
                    }
                }
                // With no tours, both this button and the floating button call onCreateTour.
                tours.isEmpty() -> {
                    Column(
                        Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text("No virtual tours yet", style = MaterialTheme.typography.titleMedium)
                        Spacer(Modifier.height(8.dp))
                        Button(onClick = onCreateTour) { Text("Create your first tour") }
                    }
                }
                else -> {
                    // Adaptive cells fit as many columns as the width allows, each at least 160dp
                    // wide, so narrow and wide screens get different column counts.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(minSize = 160.dp),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(tours.size) { index ->
                            val tour = tours[index]
                            // Each card's click handler comes from VirtualTourClick given the
                            // tab's callback and that tour.
                            TourGridCard(tour = tour, onClick = VirtualTourClick(onTourClick, tour))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tour as a thumbnail card with template and status badges, address, views and leads,
 * plus a delete button only when onDeleteClick is given.
 */
@Composable
internal fun TourGridCard(
    tour: VirtualTourListItem,
    onClick: () -> Unit,
    onDeleteClick: (() -> Unit)? = null
) {
    // The three flags can be true together; the when blocks below test processing, then ready,
    // then error, so e.g. a narration error with video processing shows as processing, and a tour
    // matching none gets the neutral color.
    val isProcessing = tour.narrationStatus == "processing" || tour.videoStatus == "queued" || tour.videoStatus == "processing"
    val isReady = tour.videoStatus == "ready"
    val isError = tour.narrationStatus == "error" || tour.videoStatus == "error"

    Card(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
        Column {
            // Thumbnail with template badge overlay
            Box(Modifier.fillMaxWidth().height(100.dp)) {
                // Only the first selected image is shown; with none, the 100dp box holds only the
                // badges.
                tour.selectedImages?.firstOrNull()?.let { img ->
                    coil.compose.AsyncImage(
                        model = img, contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop
                    )
                }
                // Template badge — top-left
                tour.template?.let { tpl ->
                    Surface(
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.TopStart),
                        shape = MaterialTheme.shapes.small,
                        color = MaterialTheme.colorScheme.primaryContainer
                    ) {
                        // Known templates get fixed labels; any other value has its underscores
                        // turned into spaces and only its first letter capitalised, e.g.
                        // drone_night_tour becomes Drone night tour.
                        TourGridCardTitle(
                            when (tpl) {
                                "on_location_tour" -> "On Location"
                                "buyer_persona_tour" -> "Buyer Persona"
                                "full_property_tour" -> "Full Tour"
                                else -> tpl.replace("_", " ").replaceFirstChar { it.uppercase() }
                            }
                        )
                    }
                }
                // Status badge — top-right
                Surface(
                    modifier = Modifier
                        .padding(4.dp)
                        .align(Alignment.TopEnd),
                    shape = MaterialTheme.shapes.small,
                    color = when {
                        isProcessing -> MaterialTheme.colorScheme.tertiary
                        isReady -> MaterialTheme.colorScheme.primary
                        isError -> MaterialTheme.colorScheme.error
                        else -> MaterialTheme.colorScheme.onSurfaceVariant
                    }
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            when {
                                // One glyph is shown per state, with a neutral glyph when none of
                                // the three flags is set; the word follows it.
                                isProcessing -> "\u23F3"
                                isReady -> "\u2705"
                                isError -> "\u26A0\uFE0F"
                                else -> "\u26AA"
                            },
                            modifier = Modifier.padding(start = 4.dp, top = 1.dp, bottom = 1.dp),
                            fontSize = androidx.compose.ui.unit.TextUnit(10f, androidx.compose.ui.unit.TextUnitType.Sp),
                            color = MaterialTheme.colorScheme.onPrimary
                        )
                        // TourGridCardStatus gets the same three flags that chose the badge color
                        // and glyph above.
                        TourGridCardStatus(isProcessing, isReady, isError)
                    }
                }
            }
            // Info
            Column(Modifier.padding(8.dp)) {
                // The address falls back to Tour and is cut to one line with an ellipsis, so a
                // long address cannot grow the card.
                Text(tour.address ?: "Tour",
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Views show whenever the count is present, even 0, while leads show only when
                    // above 0.
                    tour.views?.let { v ->
                        Text("$v views", style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    tour.leads?.let { l ->
                        if (l > 0) Text("$l leads", style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.primary)
                    }
                }
                // Only the tours screen passes a delete action; the tab's cards have none.
                onDeleteClick?.let { onDelete ->
                    androidx.compose.material3.TextButton(onClick = onDelete) {
                        Text("Delete", color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}
