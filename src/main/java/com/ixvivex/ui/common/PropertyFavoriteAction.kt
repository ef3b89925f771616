/*
 * Click handler that passes a property's listingId to toggleFavorite, along with the shared
 * favoriteIds, api and showLoginPrompt state.
 */
package com.ixvivex.ui.common

import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.PropertyData
import kotlinx.coroutines.CoroutineScope

internal class PropertyFavoriteAction(
    private val property: PropertyData,
    private val coroutineScope: CoroutineScope,
    private val favoriteIds: MutableState<Set<String>>,
    private val api: ApiService,
    private val showLoginPrompt: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A property without a listingId is skipped, so toggleFavorite never receives a null id.
        property.listingId?.let { toggleFavorite(coroutineScope, favoriteIds, api, showLoginPrompt, it) }
    }
}
