package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiService
import com.ixvivex.network.PropertyData
import kotlinx.coroutines.CoroutineScope

// One row of the search results list: the property card followed by a spacer.
@Composable
internal fun LazyItemScope.PropertyItemContent(
    items: List<PropertyData>,
    index: Int,
    favoriteIds: MutableState<Set<String>>,
    onPropertyClick: (PropertyData) -> Unit,
    coroutineScope: CoroutineScope,
    api: ApiService,
    showLoginPrompt: MutableState<Boolean>
) {
    // Throws IndexOutOfBoundsException when index is outside items, so the caller must pass an
    // index valid for this list.
    val property = items.get(index)
    val id = property.listingId
    // Reading the state here subscribes the row, so toggling a favourite recomposes it.
    val favs = favoriteIds.value
    val isFav = id in favs
    // A PropertyFavoriteAction is built here on every composition; the card gets it as the
    // handler.
    PropertyCard(property = property, isFavorite = isFav, onClick = { onPropertyClick(property) }, onFavoriteClick = PropertyFavoriteAction(property, coroutineScope, favoriteIds, api, showLoginPrompt))
    Spacer(modifier = Modifier.height(12.dp))
}
