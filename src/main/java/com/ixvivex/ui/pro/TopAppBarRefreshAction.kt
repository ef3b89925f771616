/*
 * Draws a refresh icon button for a top app bar row. Each click calls loadTours with the coroutine
 * scope, the API service and the loading, error and tour-list states this action was built with.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.VirtualTourListItem
import kotlinx.coroutines.CoroutineScope

/** Top app bar action that reloads the tour list. */
class TopAppBarRefreshAction(
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val api: ApiService,
    private val tours: MutableState<List<VirtualTourListItem>>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The states are passed as MutableState objects rather than their current values, so
        // loadTours can write to the same state objects the screen reads.
        IconButton(
            onClick = {
                loadTours(
                    scope,
                    isLoading,
                    errorMessage,
                    api,
                    tours,
                )
            },
        ) {
            Icon(Icons.Default.Refresh, contentDescription = "Refresh")
        }
    }
}
