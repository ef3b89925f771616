/*
 * Loads the professional dashboard through ApiClient.apiService.getDashboardData and shows one of
 * three views: a loading greeting, an error message with Retry, or a scrolling list.
 * ProDashboardScreen keeps dashboard, isLoading and error in remembered state. The launch effect
 * and the Retry button write that state, and each recomposition picks a view through early
 * returns. The list is built from small private composables that all read the same
 * DashboardResponse. Optional sections are added only when their data is present, and long lists
 * are cut to their first few entries. Every navigation leaves this screen through the onNavigate
 * callback as a route string.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixvivex.data.SessionManager
import com.ixvivex.data.UserSession
import com.ixvivex.network.ApiClient
import com.ixvivex.network.DashboardListing
import com.ixvivex.network.DashboardResponse
import kotlinx.coroutines.launch

@Composable
fun ProDashboardScreen(sessionManager: SessionManager, onNavigate: (String) -> Unit) {
    val apiService = ApiClient.apiService
    val scope = rememberCoroutineScope()
    // The session is read once, on first composition, and kept across recompositions, so the
    // greeting does not change if the stored session changes while the screen is shown.
    val session = remember { sessionManager.getSession() }
    var dashboard by remember { mutableStateOf<DashboardResponse?>(null) }
    // The state starts as true so the first frame shows the loading view, not an empty list,
    // before the request has run.
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // With a Unit key, the effect runs once each time the screen enters composition and is not
    // restarted by recomposition. On failure, dashboard stays null and only error is set.
    LaunchedEffect(Unit) {
        try { dashboard = apiService.getDashboardData() } catch (e: Exception) { error = e.message ?: "Failed to load dashboard" }
        isLoading = false
    }

    if (isLoading) {
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The name comes from firstName, else the first space-separated word of name, else
            // "there". For example, with no firstName and name "Ana Ruiz", the greeting is
            // "Welcome back, Ana".
            val name = session?.firstName ?: session?.name?.split(" ")?.firstOrNull() ?: "there"
            Text("Welcome back, $name", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(24.dp))
            CircularProgressIndicator()
            Spacer(Modifier.height(12.dp))
            Text("Loading your dashboard...", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // Returning here skips the rest of the function, so no list is built while loading.
        return
    }

    // dashboard is set only on success, so a failed first load or a failed Retry lands here.
    if (error != null && dashboard == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(error!!, color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(12.dp))
                // A failure without a message gets the first load's fallback, so this view and
                // Retry come back.
                OutlinedButton(onClick = { isLoading = true; error = null; scope.launch { try { dashboard = apiService.getDashboardData() } catch (e: Exception) { error = e.message ?: "Failed to load dashboard" } ; isLoading = false } }) { Text("Retry") }
            }
        }
        return
    }

    // This point is reached only once loading has ended without a shown error. If no dashboard is
    // held either, nothing is drawn.
    val data = dashboard ?: return

    // Sections appear in the fixed order below. Those inside the if blocks are simply absent when
    // their data is empty or zero.
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Welcome banner
        item { WelcomeHeader(session) }

        // Stats
        item { StatsRow(data) }

        // Quick Actions
        item { QuickActions(data) }

        // New Leads banner — only when new_leads_count > 0
        if (data.newLeadsCount > 0) {
            item { NewLeadsBanner(data) }
        }

        // Today's Follow-ups card — only when there are follow-ups
        if (data.todayFollowUps.isNotEmpty()) {
            item { FollowUpsCard(data) }
        }

        // Dashboard section header
        item { DashboardSectionHeader() }

        // Navigation Links
        item { NavigationLinks(onNavigate) }

        // My Listings — only when there is at least one listing, showing the first 3
        if (data.myListings.isNotEmpty()) {
            item { MyListingsHeader(onNavigate) }
            // take(3) returns fewer items when the list is shorter. The full list is reached
            // through the View All button in MyListingsHeader.
            val listings = data.myListings.take(3)
            // One lazy item is made per kept listing. The row body comes from
            // ListingItemContent(listings), called with this item scope and the index.
            items(listings.size, contentType = ItemContentTypeAdapter(DefaultContentTypeLambda, listings)) { index -> ListingItemContent(listings)(this, index) }
        }

        // Recent Activities — the first 6
        if (data.recentActivities.isNotEmpty()) {
            item { RecentActivitiesHeader() }
            // At most six activities are shown, in the order the response gives them.
            val activities = data.recentActivities.take(6)
            items(activities.size, contentType = ItemContentTypeAdapter(DefaultContentTypeLambda, activities)) { index -> ActivityItemContent(activities)(this, index) }
        }
    }
}

/**
 * The caller passes the modifier, so StatsRow and QuickActions can give each card an equal weight.
 */
@Composable
private fun StatCard(title: String, count: Int, color: Color, modifier: Modifier = Modifier) {
    OutlinedCard(modifier) {
        Column(Modifier.padding(16.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            Text(count.toString(), color = color, style = MaterialTheme.typography.headlineMedium)
        }
    }
}

/**
 * Maps an activity type string to a theme colour. inquiry_received and favorite_added share the
 * error colour, and any unlisted type gets onSurfaceVariant.
 */
@Composable
internal fun activityColor(type: String): Color = when (type) {
    "inquiry_received" -> MaterialTheme.colorScheme.error
    "client_added" -> MaterialTheme.colorScheme.tertiary
    "message_sent" -> MaterialTheme.colorScheme.primary
    "favorite_added" -> MaterialTheme.colorScheme.error
    "listing_added" -> MaterialTheme.colorScheme.primary
    "listing_updated" -> MaterialTheme.colorScheme.secondary
    else -> MaterialTheme.colorScheme.onSurfaceVariant
}

@Composable
private fun WelcomeHeader(session: UserSession?) {
    // Same name fallback as the loading view: firstName, the first word of name, then "there".
    val name = session?.firstName ?: session?.name?.split(" ")?.firstOrNull() ?: "there"
    Text("Welcome back, $name", style = MaterialTheme.typography.headlineSmall)
}

@Composable
private fun StatsRow(data: DashboardResponse) {
    // Three cards with weight 1f each split the row width into equal thirds, less the two 8dp
    // gaps.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        StatCard("Listings", data.myListingsCount, MaterialTheme.colorScheme.primary, Modifier.weight(1f))
        StatCard("Clients", data.clientsCount, MaterialTheme.colorScheme.tertiary, Modifier.weight(1f))
        StatCard("New Leads", data.newLeadsCount, MaterialTheme.colorScheme.error, Modifier.weight(1f))
    }
}

@Composable
private fun QuickActions(data: DashboardResponse) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Two weighted cards each take half of the row, less the 8dp gap.
        StatCard("Favorites", data.favoritesCount, MaterialTheme.colorScheme.secondary, Modifier.weight(1f))
        StatCard("Saved Searches", data.savedSearchesCount, MaterialTheme.colorScheme.secondary, Modifier.weight(1f))
    }
}

@Composable
private fun NewLeadsBanner(data: DashboardResponse) {
    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
        // The suffix follows the count: 1 gives "1 new lead" and 3 gives "3 new leads". The banner
        // is only added when the count is above zero.
        Text(
            "You have ${data.newLeadsCount} new lead${if (data.newLeadsCount == 1) "" else "s"}",
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

@Composable
private fun FollowUpsCard(data: DashboardResponse) {
    OutlinedCard {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The header count is the full list size, and every follow-up below is drawn in a
            // plain Column rather than lazily.
            Text("Today's Follow-ups (${data.todayFollowUps.size})", style = MaterialTheme.typography.titleMedium)
            data.todayFollowUps.forEach { followUp ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // A missing name shows as "Unknown", and a missing address drops its line
                        // entirely.
                        Text(followUp.name ?: "Unknown", style = MaterialTheme.typography.bodyMedium)
                        followUp.propertyAddress?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                    // The status content is built and invoked only when a status exists, so rows
                    // without one have nothing at the end.
                    followUp.status?.let { StatusTextContent(it)() }
                }
            }
        }
    }
}

@Composable
private fun DashboardSectionHeader() {
    Text("Dashboard", style = MaterialTheme.typography.titleMedium)
}

// The dashboard's links to the pro screens; the tour routes are reached only from here.
@Composable
private fun NavigationLinks(onNavigate: (String) -> Unit) {
    OutlinedCard {
        // List order is display order. Each row passes its own route to onNavigate when tapped.
        listOf(
            MoreMenuItem("Leads", Icons.Default.Person, "pro_leads"),
            MoreMenuItem("Clients", Icons.Default.Person, "pro_clients"),
            MoreMenuItem("Messages", Icons.Default.Email, "pro_messages"),
            MoreMenuItem("Analytics", Icons.Default.Info, "pro_analytics"),
            MoreMenuItem("Virtual Tours", Icons.Default.Videocam, "pro_virtual_tours"),
            MoreMenuItem("Create Tour from Listing", Icons.Default.Add, "select_listing_for_tour")
        ).forEach { item -> MoreMenuRow(item) { onNavigate(item.route) } }
    }
}

// "pro_listings_tab" is not a NavHost route: ProHomeScreen switches to its Listings tab.
@Composable
private fun MyListingsHeader(onNavigate: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The weight on the title takes the free space and pushes View All to the end of the row.
        Text("My Listings", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
        TextButton(onClick = { onNavigate("pro_listings_tab") }) { Text("View All") }
    }
}

// Card body of one dashboard listing row (ListingItemContent).
internal fun ProDashboardCardContent(listing: DashboardListing): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.fillMaxWidth().padding(12.dp)) {
        // When UnparsedAddress is null, the listing id is shown instead.
        Text(listing.UnparsedAddress ?: listing.ListingId, style = MaterialTheme.typography.bodyLarge)
        // The price is rounded to whole units with grouping from the default locale and is then
        // joined to the status. For example, 450000.0 and "Active" give "$450,000 · Active". A
        // null part is dropped, so both null gives an empty line.
        Text(
            listOfNotNull(listing.ListPrice?.let { "$${String.format("%,.0f", it)}" }, listing.MlsStatus).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * This header is added only when recentActivities is not empty, directly above the activity rows.
 */
@Composable
private fun RecentActivitiesHeader() {
    Text("Recent Activity", style = MaterialTheme.typography.titleMedium)
}
