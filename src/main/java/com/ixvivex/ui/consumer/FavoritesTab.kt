/*
 * Loads the user's favorites once when the tab enters composition, shows a spinner until that call
 * ends, then lists each favorite as a card. A tap on a card goes to onPropertyClick through a
 * remembered FavoriteClickHandler. The heart calls removeFavorite and drops the item from the
 * local list by _id only after that call returns. ProFavoritesScreen wraps the same tab in a
 * scaffold with a top bar, so both screens share this loading and removal logic.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvivex.network.ApiClient
import com.ixvivex.network.FavoriteData
import com.ixvivex.network.FavoriteToggleRequest
import kotlinx.coroutines.launch

/** The signed-in user's favorites: tap opens the listing, the heart removes it once the server agrees. */
@Composable
fun FavoritesTab(onPropertyClick: (String) -> Unit) {
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    var favorites by remember { mutableStateOf<List<FavoriteData>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        try {
            // A failed load leaves the list empty, so the screen then looks the same as having no
            // favorites.
            favorites = api.getFavorites().favorites
        } catch (_: Exception) {
        }
        // Set after both outcomes, so the spinner never stays up after a failure.
        isLoading = false
    }

    if (isLoading) {
        Box(Modifier.fillMaxSize()) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }
        // The return ends this composition pass. The list is composed once isLoading turns false.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The placeholder is an extra item; items() then adds nothing for an empty list.
        if (favorites.isEmpty()) item(content = ConsumerProfileScreenComposables.noFavoritesItem)
        // A local copy keeps the size, the keys and the content on one list for this pass.
        val favs = favorites
        // Keys are each favorite's _id. Lazy list keys must be unique, so a duplicate _id would
        // make the list throw.
        items(favs.size, key = ItemKeyAt({ it._id }, favs), contentType = ItemContentTypeAt(FavoriteNoContentType, favs)) { index ->
            val fav = favs[index]
            FavoriteCard(
                fav = fav,
                onClick = remember(onPropertyClick, fav) { FavoriteClickHandler(onPropertyClick, fav) },
                onRemove = {
                    scope.launch {
                        try {
                            // The request names the listing by listingId, while the local removal
                            // below matches on _id.
                            api.removeFavorite(FavoriteToggleRequest(fav.listingId))
                            // Filters the current list at the moment the call completes, not the
                            // captured favs. Several removals that finish in any order therefore
                            // each drop only their own item. A failed call leaves the card in
                            // place.
                            favorites = favorites.filter { it._id != fav._id }
                        } catch (_: Exception) {
                        }
                    }
                },
            )
        }
    }
}

@Composable
private fun FavoriteCard(fav: FavoriteData, onClick: () -> Unit, onRemove: () -> Unit) {
    // The whole card is the tap target for opening the listing.
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Without a photo URL there is no image slot, and the text column takes the full
            // width.
            fav.primaryPhotoUrl?.let {
                AsyncImage(model = it, contentDescription = null, modifier = Modifier.size(96.dp), contentScale = ContentScale.Crop)
            }
            Column(Modifier.weight(1f).padding(12.dp)) {
                // Grouped with no decimals, following the default locale: 1234567.8 shows as
                // $1,234,568.
                fav.listingPrice?.let { Text("$${String.format("%,.0f", it)}", style = MaterialTheme.typography.titleMedium) }
                // Without listingAddress, street number and name are joined with a space; missing
                // parts are skipped, and if both are missing the line is empty.
                Text(
                    fav.listingAddress ?: listOfNotNull(fav.streetNumber, fav.streetName).joinToString(" "),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Missing parts are skipped, so a city alone shows with no comma.
                Text(listOfNotNull(fav.city, fav.state).joinToString(", "), style = MaterialTheme.typography.bodySmall)
                // Whole bath counts drop the decimal, so 2.0 shows as 2 ba while 2.5 stays 2.5 ba.
                // Missing parts are left out of the dot-separated line.
                Text(
                    listOfNotNull(
                        fav.bedrooms?.let { "$it bd" },
                        fav.bathrooms?.let { "${if (it % 1.0 == 0.0) it.toInt() else it} ba" },
                        fav.squareFeet?.let { "${String.format("%,.0f", it)} sq ft" },
                        fav.mlsStatus,
                    ).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The icon button handles its own tap, so removing a favorite does not also open the
            // listing.
            IconButton(onClick = onRemove) {
                Icon(Icons.Filled.Favorite, contentDescription = "Remove from favorites", tint = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/** The More menu's Favorites: the same list under a top bar with Back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProFavoritesScreen(onPropertyTap: (String) -> Unit, onBack: () -> Unit) {
    // Remembered on onBack, so the icon content is built again only when the callback changes.
    val navigationIcon = remember(onBack) { NavigationIconContent(onBack) }
    Scaffold(topBar = { TopAppBar(title = { Text("Favorites") }, navigationIcon = { navigationIcon() }) }) { padding ->
        Box(Modifier.padding(padding)) { FavoritesTab(onPropertyClick = onPropertyTap) }
    }
}
