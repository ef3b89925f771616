/*
 * Draws a five-item bottom navigation row whose selection lives in a MutableIntState passed in
 * from outside. Each item counts as selected when the state equals its index, 0 to 4 in the order
 * written, and a click writes that index back. Any composable reading the same state object
 * recomposes when a tab is tapped.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

/**
 * Holds only the selection state, so the order of items below decides which index each tab owns;
 * reordering them changes what each value means.
 */
internal class ConsumerHomeNavigationBarContent(
    private val selectedTabState: MutableIntState,
) {
    @Composable
    operator fun RowScope.invoke() {
        NavigationBarItem(
            selected = selectedTabState.intValue == 0,
            onClick = remember(selectedTabState) { { selectedTabState.intValue = 0 } },
            icon = { Icon(Icons.Outlined.Home, contentDescription = "Home") },
            label = { Text("Home") },
        )
        NavigationBarItem(
            selected = selectedTabState.intValue == 1,
            onClick = remember(selectedTabState) { { selectedTabState.intValue = 1 } },
            icon = { Icon(Icons.Outlined.Search, contentDescription = "Search") },
            label = { Text("Search") },
        )
        NavigationBarItem(
            selected = selectedTabState.intValue == 2,
            onClick = remember(selectedTabState) { { selectedTabState.intValue = 2 } },
            icon = { Icon(Icons.Outlined.Chat, contentDescription = "Chat") },
            label = { Text("Chat") },
        )
        NavigationBarItem(
            selected = selectedTabState.intValue == 3,
            onClick = remember(selectedTabState) { { selectedTabState.intValue = 3 } },
            icon = { Icon(Icons.Outlined.Favorite, contentDescription = "Favorites") },
            label = { Text("Favorites") },
        )
        // If the state holds a value outside 0 to 4, no item shows as selected.
        NavigationBarItem(
            selected = selectedTabState.intValue == 4,
            onClick = remember(selectedTabState) { { selectedTabState.intValue = 4 } },
            icon = { Icon(Icons.Outlined.Person, contentDescription = "Profile") },
            label = { Text("Profile") },
        )
    }
}
