/*
 * Shows open houses fetched from the API in a LazyColumn. A city field with a Search button
 * reloads page 1, and a load-more item adds further pages. Every piece of screen state is a
 * MutableState holder created in OpenHouseScreen and passed by reference to loadOpenHouses. That
 * function raises a loading flag, launches the request in the screen's coroutine scope, and writes
 * the list, the total and the page back. The body then picks one view in a fixed order: spinner,
 * error with Retry, empty text, or the grouped list.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.OpenHouseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Open houses grouped under date headers, with a city filter and paging; a tap opens the listing. */
@Composable
fun OpenHouseScreen(onPropertyClick: (String) -> Unit) {
    val api = ApiClient.apiService
    val coroutineScope = rememberCoroutineScope()
    val openHouses = remember { mutableStateOf<List<OpenHouseData>>(emptyList()) }
    // The server's total, compared with the number loaded to decide whether a load-more item is
    // needed.
    val totalCount = remember { mutableIntStateOf(0) }
    // Starts at 1, the first page requested.
    val currentPage = remember { mutableIntStateOf(1) }
    // Read only when a load starts, so typing alone never fetches anything.
    val cityFilter = remember { mutableStateOf("") }
    // Starts true so the first frame shows the spinner before the effect has run.
    val isLoading = remember { mutableStateOf(true) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The first load, Search and Retry all replace the list with page 1 for the current city.
    val reload = {
        loadOpenHouses(coroutineScope, isLoadingMore, isLoading, errorMessage, api, cityFilter, openHouses, totalCount, currentPage, 1, false)
    }

    // Runs once each time the screen enters composition.
    LaunchedEffect(Unit) { reload() }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = cityFilter.value,
                onValueChange = { cityFilter.value = it },
                label = OpenHouseScreenComposables.cityFilterLabel,
                leadingIcon = OpenHouseScreenComposables.searchIcon,
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Search and Retry share the same reload, so both go back to page 1 and replace the
            // list.
            Button(onClick = reload, content = OpenHouseScreenComposables.searchButtonText)
        }
        val error = errorMessage.value
        // Checked in order, so a spinner hides any error, and an error hides the list. A failed
        // load-more also sets errorMessage, so the whole list gives way to the error view, and
        // Retry then starts again from page 1.
        when {
            isLoading.value -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            error != null -> Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(error, color = MaterialTheme.colorScheme.error)
                Spacer(modifier = Modifier.height(8.dp))
                Button(onClick = reload, content = OpenHouseScreenComposables.retryText)
            }
            // Reached only when nothing is loading and there is no error, such as a city with no
            // results.
            openHouses.value.isEmpty() -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No open houses found", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // Grouped over all pages loaded so far, so a date split across pages keeps one
                // header. Open houses without a date get no header; their cards still show.
                openHouses.value.groupBy { it.date }.forEach { (date, group) ->
                    if (date != null) {
                        // Each header key is built from its date, and groupBy gives each date only
                        // one group, so each date gets one header key.
                        item(key = "date_$date") { OpenHouseDateHeaderItem(date) }
                    }
                    // When id is null, the key falls back to listingId, date and startTime joined
                    // by spaces. Keys must be unique across the whole list, so two entries with
                    // the same fallback would clash.
                    items(
                        count = group.size,
                        key = OpenHouseItemKeyOf({ (it as OpenHouseData).run { id ?: "$listingId $date $startTime" } }, group),
                        contentType = OpenHouseItemContentTypeOf(OpenHouseNoContentType, group)
                    ) { index ->
                        OpenHouseItemContent(group, index, onPropertyClick)
                    }
                }
                // Shown while fewer items are loaded than the server's total; with 20 of 45 loaded
                // it shows, and once all 45 are loaded it is gone.
                if (openHouses.value.size < totalCount.intValue) {
                    item {
                        // Receives currentPage and the same shared holders that the first load
                        // uses.
                        OpenHouseLoadMoreButton(isLoadingMore, currentPage, coroutineScope, isLoading, errorMessage, api, cityFilter, openHouses, totalCount)
                    }
                }
                // Always the last item, after the load-more button when there is one.
                item(content = OpenHouseScreenComposables.bottomSpacer)
            }
        }
    }
}

/**
 * Loads pageToLoad for the city in cityFilter (a blank filter sends no city). append adds the page
 * to openHouses and shows the load-more spinner; otherwise the page replaces the list behind the
 * full-screen spinner. currentPage becomes pageToLoad only when the page arrives.
 */
internal fun loadOpenHouses(
    coroutineScope: CoroutineScope,
    isLoadingMore: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    api: ApiService,
    cityFilter: MutableState<String>,
    openHouses: MutableState<List<OpenHouseData>>,
    totalCount: MutableIntState,
    currentPage: MutableIntState,
    pageToLoad: Int,
    append: Boolean
) {
    // Only one flag is raised. An append keeps the list on screen with its own spinner, while a
    // reload hides the list behind the full-screen one.
    if (append) isLoadingMore.value = true else isLoading.value = true
    // Cleared before the request, so an old error is not shown during a retry.
    errorMessage.value = null
    coroutineScope.launch {
        try {
            // The city is trimmed, and a value of spaces only sends no city filter.
            val response = api.getOpenHouses(city = cityFilter.value.trim().ifBlank { null }, page = pageToLoad)
            // An append keeps the pages already loaded in front of the new one.
            openHouses.value = if (append) openHouses.value + response.openHouses else response.openHouses
            totalCount.intValue = response.total
            // Set only on success, so a failed request leaves currentPage at the last page that
            // arrived.
            currentPage.intValue = pageToLoad
        } catch (e: Exception) {
            // The exception message is shown if there is one, otherwise a fixed fallback.
            errorMessage.value = e.message ?: "Failed to load open houses"
        }
        // Both flags are cleared after either outcome, whichever of them was raised.
        isLoading.value = false
        isLoadingMore.value = false
    }
}

@Composable
internal fun DateHeader(date: String) {
    // The date string is shown exactly as received, with no parsing or formatting.
    Text(
        text = date,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/** One open house: photo, start-end time, price, address and size. */
@Composable
internal fun OpenHouseCard(data: OpenHouseData, onClick: () -> Unit) {
    // Card's own onClick makes the whole card the tap target.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp)) {
            // The address doubles as the photo's content description.
            AsyncImage(
                model = data.image,
                contentDescription = data.address,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(96.dp).clip(RoundedCornerShape(8.dp))
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Surface(color = MaterialTheme.colorScheme.primaryContainer, shape = RoundedCornerShape(4.dp)) {
                    // Missing ends are left out: with only a start time the label shows just that
                    // time, and with neither it is empty.
                    OpenHouseCardTimeLabel(listOfNotNull(data.startTime, data.endTime).joinToString(" - "))
                }
                data.price?.let {
                    // Grouped with no decimals, so 350000.0 shows as $350,000.
                    Text("$${"%,.0f".format(it)}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                }
                // A missing address shows as an empty line, and a long one is cut to one line with
                // an ellipsis.
                Text(data.address ?: "", style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // State and zip are joined with a space, and an empty result becomes null. A city
                // with no state or zip therefore shows with no trailing comma; otherwise the line
                // reads city, then state and zip.
                Text(
                    listOfNotNull(data.city, listOfNotNull(data.state, data.zip).joinToString(" ").ifBlank { null }).joinToString(", "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Square feet are grouped with no decimals, so 1850.0 shows as 1,850 sqft. Missing
                // parts are skipped in the dot-separated line.
                Text(
                    listOfNotNull(
                        data.beds?.let { "$it bd" },
                        data.baths?.let { "${it.countText()} ba" },
                        data.sqft?.let { "${"%,.0f".format(it)} sqft" },
                        data.method
                    ).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall
                )
                // Remarks are optional and capped at two lines, with an ellipsis.
                data.remarks?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
