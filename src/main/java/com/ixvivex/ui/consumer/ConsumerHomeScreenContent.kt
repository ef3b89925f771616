/*
 * Chooses the body of the consumer home screen from a tab index: 0 dashboard, 1 search, 2
 * messages, 3 favorites, 4 profile. Shortcuts inside tabs switch tabs by writing that index
 * directly, while open-house and message-thread links leave through the optional onNavigate route
 * callback. The scaffold padding is applied once around whichever body is shown.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ixvivex.ui.common.PropertySearchContent
import com.ixvivex.ui.pro.MessagesListContent

/**
 * When onNavigate is null, route links do nothing because each call goes through a safe invoke.
 */
internal class ConsumerHomeScreenContent(
    private val onPropertyClick: (String) -> Unit,
    private val selectedTabState: MutableIntState,
    private val onNavigate: ((String) -> Unit)?,
    private val onLogout: () -> Unit,
    private val onLoginRequired: () -> Unit,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Padding here keeps every tab clear of the surrounding bars; contentAlignment only
        // matters for a tab that does not fill the box.
        Box(modifier = Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            // Reading intValue subscribes this composable, so a tab change recomposes and swaps
            // the body; an index outside 0 to 4 matches no branch and leaves the box empty.
            when (selectedTabState.intValue) {
                0 -> {
                    ConsumerDashboardTab(
                        onPropertyClick = onPropertyClick,
                        onSearchClick = { selectedTabState.intValue = 1 },
                        onFavoritesClick = { selectedTabState.intValue = 3 },
                        onViewAllOpenHouses = { onNavigate?.invoke("consumer_open_houses") },
                    )
                }
                1 -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // An empty title gives the search tab a blank bar above the search
                        // content.
                        TopAppBar(
                            title = {},
                        )
                        PropertySearchContent(
                            onPropertyClick = onPropertyClick,
                            onLoginRequired = onLoginRequired,
                        )
                    }
                }
                2 -> MessagesListContent(
                    onThreadClick = { threadId -> onNavigate?.invoke("message_thread/$threadId") },
                )
                3 -> FavoritesTab(onPropertyClick = onPropertyClick)
                // Profile shortcuts switch to tabs 3, 2 and 1 in place instead of navigating to a
                // new route.
                4 -> ConsumerProfileScreen(
                    onLogout = onLogout,
                    onFavoritesClick = { selectedTabState.intValue = 3 },
                    onMessagesClick = { selectedTabState.intValue = 2 },
                    onSearchClick = { selectedTabState.intValue = 1 },
                )
            }
        }
    }
}
