/*
 * Shows the virtual tours screen in one of four states, using state holders that the caller owns:
 * a spinner while loading, an error with a retry button, a prompt to create a first tour, or a
 * grid of tour cards. The branches are checked in that order, so loading hides any error, and an
 * error hides an empty or filled list. Retry hands the same holders to loadTours, so whatever it
 * writes to them brings the screen back through these branches. Grid items get the tour list, the
 * click callback and tourToDelete.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content reads each holder's value during composition, so any change to these states made
 * elsewhere recomposes the screen.
 */
internal class VirtualToursScreenContent(
    private val onTourClick: (String) -> Unit,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val errorMessage: androidx.compose.runtime.MutableState<String?>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val api: com.ixvivex.network.ApiService,
    private val tours: androidx.compose.runtime.MutableState<List<com.ixvivex.network.VirtualTourListItem>>,
    private val onCreateTour: () -> Unit,
    private val tourToDelete: androidx.compose.runtime.MutableState<com.ixvivex.network.VirtualTourListItem?>
) {
    @Composable
    fun Content(padding: androidx.compose.foundation.layout.PaddingValues) {
        Box(
            modifier = Modifier.padding(padding).fillMaxSize()
        ) {
            // Loading is checked first, so an old error message stays hidden while a retry is
            // running.
            if (isLoading.value) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else if (errorMessage.value != null) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The branch above has just checked the message for null, so this second read
                    // expects the value to be unchanged within the same composition.
                    Text(errorMessage.value!!, color = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.height(12.dp))
                    // Retry passes this class's own holders rather than copies, so loadTours
                    // updates the same state this Box reads.
                    OutlinedButton(onClick = {
                        loadTours(coroutineScope, isLoading, errorMessage, api, tours)
                    }) { retryButtonLabel() }
                }
            } else if (tours.value.isEmpty()) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("No virtual tours yet", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(8.dp))
                    Text("Create your first tour from a listing", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(16.dp))
                    // Only the empty state offers creation here; the callback is handed over as it
                    // is.
                    Button(onClick = onCreateTour) { createTourButtonLabel() }
                }
            } else {
                // Columns are at least 160dp wide. For example, a 400dp-wide screen leaves 368dp
                // after 16dp of padding on each side. That fits two columns plus the 12dp gap,
                // since three columns would need 504dp.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(160.dp),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The list is read once and shared by all grid items
                    val tourList = tours.value
                    // Each item gets the whole list and its index; the tour id keys it.
                    items(
                        count = tourList.size,
                        key = GridItemKeyLambda({ it.id }, tourList),
                        contentType = GridItemContentTypeLambda(GridItemsDefaultContentType, tourList),
                        itemContent = { GridItemContent(tourList, onTourClick, tourToDelete)(this, it) },
                    )

                }
            }
        }
    }
}
