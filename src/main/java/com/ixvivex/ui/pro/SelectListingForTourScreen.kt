/*
 * Shows the agent's listings and marks those that already have a tour. The first load asks the
 * repository for listings and then the API for tours. The tours give two maps keyed by listing id:
 * one holds the video status shown on each item, the other the tour id to open. Tapping a listing
 * goes to onSelectListing, and View Tour looks up the tour id at tap time. The spinner stays until
 * both requests have finished.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.ixvivex.data.VirtualTourRepository
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ListingData

/**
 * The agent's listings, each offering to create a tour or, when one exists, to open it.
 * onSelectListing and onViewTour receive a listing id and a tour id respectively.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectListingForTourScreen(
    onBack: () -> Unit,
    onSelectListing: (String) -> Unit,
    onViewTour: (String) -> Unit,
) {
    val context = LocalContext.current
    // Remembered so one repository instance serves this screen, built from the composition's
    // context.
    val repository = remember { VirtualTourRepository(context) }
    val api = ApiClient.apiService
    var listings by remember { mutableStateOf<List<ListingData>>(emptyList()) }
    // listingId -> video status of its tour, for the "View Tour (status)" label
    val tourStatusByListingId = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // listingId -> tour id, for opening the tour
    var tourIds by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        // A failed listings request only sets errorMessage. The tour lookup below still runs.
        repository.getListings()
            .onSuccess { listings = it }
            .onFailure { errorMessage = it.message ?: "Failed to load listings" }
        // Without tours every listing offers "Create Virtual Tour".
        try {
            // Tours without a listing are dropped, so the !! calls below cannot throw.
            val tours = api.getVirtualTours().filter { it.listingId != null }
            // associate keeps the last tour for a repeated listing id. If two tours share listing
            // L, the later one's status and id win. Both maps come from the same list, so they
            // agree. A null status is stored as "".
            tourStatusByListingId.value = tours.associate { it.listingId!! to (it.videoStatus ?: "") }
            tourIds = tours.associate { it.listingId!! to it.id }
        } catch (_: Exception) {}
        // Cleared after both requests. A failed tour request leaves both maps empty and sets no
        // message.
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Select Listing") },
                navigationIcon = { CreateTourBackButton(onBack) },
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Checks run in order: spinner, then error, then empty, then list. A listings error
            // hides the list even when tours loaded.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage != null -> Text(
                    errorMessage!!,
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.error,
                )
                listings.isEmpty() -> Text(
                    "No listings found.",
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                else -> LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    // Items are addressed by index into listings. A listing missing from tourIds
                    // makes View Tour do nothing, and Create Tour goes to onSelectListing like a
                    // tap on the listing.
                    items(listings.size) { index ->
                        ListingItemContent(
                            items = listings,
                            index = index,
                            onPropertyClick = { listing -> onSelectListing(listing.listingId) },
                            tourStatusByListingId = tourStatusByListingId,
                            onViewTour = { listingId -> tourIds[listingId]?.let(onViewTour) },
                            onCreateTour = onSelectListing,
                        )
                    }
                }
            }
        }
    }
}
