/*
 * Lists the agent's virtual tours. One set of states is shared by the first load, the top-bar
 * refresh action and the Retry button: each calls loadTours, which writes the same loading, error
 * and list states that the content object reads. Deleting works in two steps. A grid item sets
 * tourToDelete, which opens the confirmation dialog. Confirming launches deleteVirtualTour with
 * the list, the deleting flag and tourToDelete, so that call can update them.
 */
package com.ixvivex.ui.pro

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.VirtualTourListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * All of the agent's virtual tours in a grid, with refresh, retry after a failed load, and delete
 * after a confirmation. onViewTour receives the tour's id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProVirtualToursScreen(
    onCreateTour: () -> Unit,
    onViewTour: (String) -> Unit,
) {
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    val tours = remember { mutableStateOf<List<VirtualTourListItem>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val tourToDelete = remember { mutableStateOf<VirtualTourListItem?>(null) }
    val isDeleting = remember { mutableStateOf(false) }

    // Runs only on first composition. loadTours launches in the remembered scope rather than in
    // this effect's scope, so the load stops when the screen leaves composition.
    LaunchedEffect(Unit) { loadTours(scope, isLoading, errorMessage, api, tours) }

    // The state objects never change identity, so the content only needs rebuilding when a
    // callback changes. Content reads .value on each draw, so new values still show.
    val content = remember(onViewTour, onCreateTour) {
        VirtualToursScreenContent(onViewTour, isLoading, errorMessage, scope, api, tours, onCreateTour, tourToDelete)
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Virtual Tours") },
                actions = { TopAppBarRefreshAction(scope, isLoading, errorMessage, api, tours)(this) },
            )
        }
    ) { padding -> content.Content(padding) }

    // The dialog shows while tourToDelete is set. Dismissing it is ignored during deletion, so it
    // stays open until deleteVirtualTour acts on the states it was given.
    tourToDelete.value?.let { tour ->
        AlertDialog(
            onDismissRequest = { if (!isDeleting.value) tourToDelete.value = null },
            title = { Text("Delete tour?") },
            text = { Text("The tour for ${tour.address ?: "this property"} and its video will be removed.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        isDeleting.value = true
                        scope.launch { deleteVirtualTour(api, tour, tours, isDeleting, tourToDelete) }
                    },
                    enabled = !isDeleting.value,
                ) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { tourToDelete.value = null }, enabled = !isDeleting.value) { Text("Cancel") }
            },
        )
    }
}

/**
 * Loads the tours into tours. A failure leaves the list as it was and sets errorMessage, which the
 * screen shows with Retry; isLoading is cleared either way.
 */
internal fun loadTours(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    api: ApiService,
    tours: MutableState<List<VirtualTourListItem>>,
) {
    // Both flags are set before launching. The spinner therefore replaces an error or the old list
    // at once, because Content shows loading first.
    isLoading.value = true
    errorMessage.value = null
    scope.launch {
        try {
            // The list is replaced only on success, so a failed refresh keeps the earlier tours.
            tours.value = api.getVirtualTours()
        } catch (e: Exception) {
            errorMessage.value = e.message ?: "Failed to load tours"
        }
        // Reached after success and after a caught failure alike.
        isLoading.value = false
    }
}

/**
 * The label for the Retry button in VirtualToursScreenContent's error view.
 */
@Composable
internal fun retryButtonLabel() {
    Text("Retry")
}

@Composable
internal fun createTourButtonLabel() {
    Text("Create Tour")
}
