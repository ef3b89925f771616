/*
 * Builds a scrollable "More" menu as a Compose LazyColumn from four fixed lists of label, icon and
 * route entries, each list under its own section header. Tapping a row passes that entry's route
 * string to onNavigate, so the caller decides what each route opens. A separate Log Out row calls
 * onLogout instead of navigating. Badge counts come in as a map keyed by route, but only the
 * Business rows look them up.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Items in the Business section; these are the only routes whose badge counts are read from
 * badgeCounts.
 */
private val businessItems = listOf(
    MoreMenuItem("Leads", Icons.Default.Person, "pro_leads"),
    MoreMenuItem("Messages", Icons.Default.Email, "pro_messages"),
    MoreMenuItem("Clients", Icons.Default.Person, "pro_clients"),
    MoreMenuItem("Open Houses", Icons.Default.Home, "pro_open_houses"),
    MoreMenuItem("CMA Reports", Icons.Default.List, "pro_cma")
)

private val marketingItems = listOf(
    MoreMenuItem("Email Campaigns", Icons.Default.Email, "pro_email_campaigns"),
    MoreMenuItem("Listing Sites", Icons.Default.Place, "pro_listing_sites"),
    MoreMenuItem("My Page", Icons.Default.AccountCircle, "pro_agent_page"),
    MoreMenuItem("Blog", Icons.Default.Edit, "pro_blog"),
    MoreMenuItem("Automations", Icons.Default.Refresh, "pro_automations")
)

private val toolsItems = listOf(
    MoreMenuItem("Analytics", Icons.Default.Info, "pro_analytics"),
    MoreMenuItem("Favorites", Icons.Default.Favorite, "pro_favorites"),
    MoreMenuItem("Saved Searches", Icons.Default.Search, "pro_saved_searches")
)

private val accountItems = listOf(
    MoreMenuItem("Profile & Settings", Icons.Default.Settings, "pro_profile")
)

/**
 * badgeCounts maps a route to a count, for example mapOf("pro_leads" to 3) shows "3" on the Leads
 * row; it defaults to an empty map, so no badges appear.
 */
@Composable
fun MoreScreen(
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
    badgeCounts: Map<String, Int> = emptyMap()
) {
    // Sections are emitted in fixed order as separate lazy items: a header, then one item per
    // entry.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { SectionHeader("Business") }
        for (item in businessItems) {
            item {
                // A route missing from badgeCounts falls back to 0, which MoreMenuRow treats as no
                // badge.
                MoreMenuRow(item, badgeCounts[item.route] ?: 0) { onNavigate(item.route) }
            }
        }

        item { SectionHeader("Marketing") }
        for (item in marketingItems) {
            item {
                // No badge argument is passed here, so Marketing rows never show a count even if
                // badgeCounts contains their route.
                MoreMenuRow(item) { onNavigate(item.route) }
            }
        }

        item { SectionHeader("Tools") }
        for (item in toolsItems) {
            item {
                MoreMenuRow(item) { onNavigate(item.route) }
            }
        }

        item { SectionHeader("Account") }
        for (item in accountItems) {
            item {
                MoreMenuRow(item) { onNavigate(item.route) }
            }
        }

        // Logout
        item {
            // The error color sets this row apart from the navigation rows, and its click goes to
            // onLogout rather than onNavigate.
            ListItem(
                headlineContent = { Text("Log Out", color = MaterialTheme.colorScheme.error) },
                leadingContent = {
                    Icon(Icons.AutoMirrored.Filled.ExitToApp, null, tint = MaterialTheme.colorScheme.error)
                },
                modifier = Modifier.clickable { onLogout() }
            )
        }

        // Leaves 80 dp of blank space below the Log Out row at the end of the list.
        item { Spacer(Modifier.height(80.dp)) }
    }
}

/**
 * Renders a section title in the primary color, with extra top padding that separates it from the
 * rows above.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        title,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 4.dp)
    )
}

/**
 * Draws one tappable row with the item's icon and label, and a trailing arrow; the whole row, not
 * only the arrow, triggers onClick.
 */
@Composable
internal fun MoreMenuRow(item: MoreMenuItem, badge: Int = 0, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(item.label) },
        leadingContent = { Icon(item.icon, null, tint = MaterialTheme.colorScheme.onSurfaceVariant) },
        trailingContent = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge only appears for a strictly positive count, so 0 and negative values
                // both hide it; a count of 12 shows "12" followed by 8 dp of space before the
                // arrow.
                if (badge > 0) {
                    Badge { Text("$badge") }
                    Spacer(Modifier.width(8.dp))
                }
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        modifier = Modifier.clickable { onClick() }
    )
}

/**
 * route is both the string handed to onNavigate and the key used for badge lookup.
 */
internal data class MoreMenuItem(val label: String, val icon: ImageVector, val route: String)
