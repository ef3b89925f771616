/*
 * Shows a centred footer that displays a spinner while more results are loading, and otherwise a
 * button that asks for the next page. The composable keeps no state of its own. It reads the
 * caller's MutableState holders and hands them all, with the next page number and append set to
 * true, to loadOpenHouses.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiService
import com.ixvivex.network.OpenHouseData
import kotlinx.coroutines.CoroutineScope

/** Load more button, replaced by a spinner while the next page loads. */
@Composable
internal fun OpenHouseLoadMoreButton(
    isLoadingMore: MutableState<Boolean>,
    currentPage: MutableIntState,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    api: ApiService,
    cityFilter: MutableState<String>,
    openHouses: MutableState<List<OpenHouseData>>,
    totalCount: MutableIntState
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Reading isLoadingMore.value here subscribes this composable to that state, so it
        // switches between the spinner and the button whenever the value changes.
        if (isLoadingMore.value) {
            // The spinner takes the button's place, so a second request cannot be started from
            // here while one is running.
            CircularProgressIndicator(modifier = Modifier.size(32.dp))
        } else {
            // currentPage is read when the button is clicked, not when it is composed. If
            // currentPage holds 2 at the time of the click, page 3 is requested.
            OutlinedButton(
                onClick = {
                    loadOpenHouses(
                        coroutineScope = coroutineScope,
                        isLoadingMore = isLoadingMore,
                        isLoading = isLoading,
                        errorMessage = errorMessage,
                        api = api,
                        cityFilter = cityFilter,
                        openHouses = openHouses,
                        totalCount = totalCount,
                        currentPage = currentPage,
                        pageToLoad = currentPage.intValue + 1,
                        append = true
                    )
                }
            ) {
                Text("Load More")
            }
        }
    }
}
