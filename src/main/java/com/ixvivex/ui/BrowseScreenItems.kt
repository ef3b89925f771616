package com.ixvivex.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * BrowseScreen's bottom bar: Search (tab 0) and Open Houses (tab 1) switch the tab; Sign In is
 * never selected and opens login.
 */
@Composable
internal fun RowScope.browseNavigationItems(selectedTab: Int, onTabSelected: (Int) -> Unit, onLoginClick: () -> Unit) {
    NavigationBarItem(
        selected = selectedTab == 0,
        onClick = { onTabSelected(0) },
        icon = { Icon(Icons.Outlined.Search, contentDescription = "Search") },
        label = { Text("Search") },
    )
    NavigationBarItem(
        selected = selectedTab == 1,
        onClick = { onTabSelected(1) },
        icon = { Icon(Icons.Outlined.DateRange, contentDescription = "Open Houses") },
        label = { Text("Open Houses") },
    )
    NavigationBarItem(
        selected = false,
        onClick = onLoginClick,
        icon = { Icon(Icons.Outlined.Person, contentDescription = "Sign In") },
        label = { Text("Sign In") },
    )
}

@Composable
internal fun browseTitle() {
    Text("Find Your Home")
}

@Composable
internal fun openHouseTitle() {
    Text("Open Houses")
}

@Composable
internal fun fabLabel() {
    Icon(Icons.Default.SmartToy, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Virtual Realtor")
}
