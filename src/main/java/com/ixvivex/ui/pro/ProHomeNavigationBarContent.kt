/*
 * Fills a navigation bar row with five tabs (Home, Listings, Tours, Customers and More) that all
 * read and write one caller-owned MutableIntState holding the selected index, 0 to 4 in that
 * order. Tapping a tab writes its index into that state. The caller decides what each index shows.
 * The More tab also carries a count badge driven by moreBadge.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

@Composable
@Suppress("NOTHING_TO_INLINE")
internal inline fun RowScope.ProHomeNavigationBarContent(selectedTab: MutableIntState, moreBadge: Int) {
    // Selection comes from comparing the stored index with each tab's own number, so a value
    // outside 0 to 4 leaves no tab selected. Each onClick lambda is remembered with selectedTab as
    // its key, so the same lambda is reused across recompositions until a different state object
    // is passed in.
    NavigationBarItem(
        selected = selectedTab.intValue == 0,
        onClick = remember(selectedTab) { { selectedTab.intValue = 0 } },
        icon = { androidx.compose.material3.Icon(Icons.Default.Home, "Home") },
        label = { Text("Home") }
    )
    NavigationBarItem(
        selected = selectedTab.intValue == 1,
        onClick = remember(selectedTab) { { selectedTab.intValue = 1 } },
        icon = { androidx.compose.material3.Icon(Icons.Default.Home, "Listings") },
        label = { Text("Listings") }
    )
    NavigationBarItem(
        selected = selectedTab.intValue == 2,
        onClick = remember(selectedTab) { { selectedTab.intValue = 2 } },
        icon = { androidx.compose.material3.Icon(Icons.Default.Share, "Tours") },
        label = { Text("Tours") }
    )
    NavigationBarItem(
        selected = selectedTab.intValue == 3,
        onClick = remember(selectedTab) { { selectedTab.intValue = 3 } },
        icon = { androidx.compose.material3.Icon(Icons.Default.Person, "Customers") },
        label = { Text("Customers") }
    )
    // Index 4 is the only tab that wraps its icon in a BadgedBox.
    NavigationBarItem(
        selected = selectedTab.intValue == 4,
        onClick = remember(selectedTab) { { selectedTab.intValue = 4 } },
        icon = {
            BadgedBox(
                badge = {
                    if (moreBadge > 0) {
                        // The badge is drawn only for a positive count. For example, moreBadge 3
                        // shows "3", while 0 or a negative value leaves the badge slot empty.
                        Badge { Text("$moreBadge") }
                    }
                }
            ) {
                androidx.compose.material3.Icon(Icons.Default.Settings, "More")
            }
        },
        label = { Text("More") }
    )
}
