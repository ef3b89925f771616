package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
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
import com.ixvivex.network.ApiClient
import com.ixvivex.network.DashboardResponse
import kotlinx.coroutines.launch

@Composable
fun ProDashboardScreen(sessionManager: SessionManager, onNavigate: (String) -> Unit) {
    val apiService = ApiClient.apiService
    val scope = rememberCoroutineScope()
    // The session is read once per composition lifetime, so later changes to it are not shown
    // here.
    val session = remember { sessionManager.getSession() }
    var dashboard by remember { mutableStateOf<DashboardResponse?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so this loads once when the screen enters composition. isLoading clears after
    // both success and failure, so the spinner never stays up after a failed request.
    LaunchedEffect(Unit) {
        try { dashboard = apiService.getDashboardData() } catch (e: Exception) { error = e.message ?: "Failed to load dashboard" }
        isLoading = false
    }

    if (isLoading) {
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The name comes from firstName, then the first word of name ("Ana Lopez" gives
            // "Ana"), then "there" when the session or both fields are null.
            val name = session?.firstName ?: session?.name?.split(" ")?.firstOrNull() ?: "there"
            Text("Welcome back, $name", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(24.dp))
            CircularProgressIndicator()
            Spacer(Modifier.height(12.dp))
            Text("Loading your dashboard...", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        return
    }

    // The error view shows only when no dashboard has loaded. Retry sets isLoading first, so the
    // spinner branch takes over until the new request ends.
    if (error != null && dashboard == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(error!!, color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(12.dp))
                // On this path a failure stores e.message without a fallback. If the message is
                // null, neither error nor dashboard is set and the code reaches the null check
                // below.
                OutlinedButton(onClick = { isLoading = true; error = null; scope.launch { try { dashboard = apiService.getDashboardData() } catch (e: Exception) { error = e.message } ; isLoading = false } }) { Text("Retry") }
            }
        }
        return
    }

    // This local gives a non-null value for the list below. With no data and no error, the screen
    // composes nothing.
    val data = dashboard ?: return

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
            // take(3) returns the whole list when it has fewer than three items.
            items(data.myListings.take(3)) { listing -> ListingRow(listing) }
        }

        // Recent Activities — the first 6
        if (data.recentActivities.isNotEmpty()) {
            item { RecentActivitiesHeader() }
            items(data.recentActivities.take(6)) { activity -> ActivityRow(activity) }
        }
    }
}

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

@Composable
private fun activityColor(type: String): Color = when (type) {
    "inquiry_received" -> MaterialTheme.colorScheme.error
    "client_added" -> MaterialTheme.colorScheme.tertiary
    "message_sent" -> MaterialTheme.colorScheme.primary
    "favorite_added" -> MaterialTheme.colorScheme.error
    "listing_added" -> MaterialTheme.colorScheme.primary
    "listing_updated" -> MaterialTheme.colorScheme.secondary
    else -> MaterialTheme.colorScheme.onSurfaceVariant
}
