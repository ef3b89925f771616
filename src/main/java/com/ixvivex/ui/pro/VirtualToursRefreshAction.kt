/*
 * Provides a refresh icon button that reloads the virtual tour list through loadVirtualTours. That
 * function fetches from the ApiService in the given coroutine scope and writes the result and a
 * loading flag into caller-owned states.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.VirtualTourListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
@Suppress("NOTHING_TO_INLINE")
internal inline fun RowScope.VirtualToursRefreshAction(coroutineScope: CoroutineScope, isLoading: MutableState<Boolean>, api: ApiService, tours: MutableState<List<VirtualTourListItem>>) {
    IconButton(
        onClick = {
            loadVirtualTours(coroutineScope, isLoading, api, tours)
        }
    ) {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Refresh"
        )
    }
}

internal fun loadVirtualTours(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    api: ApiService,
    tours: MutableState<List<VirtualTourListItem>>,
) {
    // The flag is raised before launching, so it is already true before the fetch starts.
    isLoading.value = true
    scope.launch {
        try {
            // Any exception from the fetch is caught and dropped, so the previous list stays in
            // place. The loading flag is cleared after both success and failure.
            tours.value = api.getVirtualTours()
        } catch (_: Exception) {}
        isLoading.value = false
    }
}
