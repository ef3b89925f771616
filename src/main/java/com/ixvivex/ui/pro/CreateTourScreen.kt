package com.ixvivex.ui.pro

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvivex.data.VirtualTourRepository
import com.ixvivex.network.ApiClient
import kotlinx.coroutines.launch

/**
 * Creates a tour for one of the agent's listings: a template, optional photos, then "Create Tour".
 * The tour is created first and the photos are uploaded to it; onCreated runs once both succeed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateTourScreen(
    repository: VirtualTourRepository,
    listingId: String,
    onBack: () -> Unit,
    onCreated: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val template = remember { mutableStateOf("modern") }
    val images = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val isCreating = remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Each pick adds one photo; a cancelled pick adds nothing.
    val uploadLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { images.value = images.value + it }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Create Tour") },
                navigationIcon = { CreateTourBackButton(onBack) },
            )
        }
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            Text("Listing $listingId", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(16.dp))
            Text("Template", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                TemplateOption("Modern", "Clean, minimalist", template.value == "modern", Modifier.weight(1f)) { template.value = "modern" }
                TemplateOption("Luxury", "Elegant, premium", template.value == "luxury", Modifier.weight(1f)) { template.value = "luxury" }
            }
            Spacer(Modifier.height(16.dp))
            Text("Photos", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val photos = images.value
                items(photos.size) { index -> TourImageCardItem(photos)(this, index) }
                item { with(UploadCardContent(uploadLauncher)) { invoke() } }
            }
            Text("${images.value.size} photo(s) selected", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(16.dp))
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
            }
            Button(
                onClick = {
                    isCreating.value = true
                    error = null
                    scope.launch {
                        val created = repository.createTour(listingId, template.value)
                        val tourId = created.getOrNull()
                        // Photos are uploaded only to a created tour, and only when some were picked.
                        val uploaded = if (tourId != null && images.value.isNotEmpty()) {
                            repository.uploadImages(tourId, images.value)
                        } else created.map { true }
                        isCreating.value = false
                        uploaded.onSuccess { onCreated() }
                            .onFailure { error = it.message ?: "Failed to create tour" }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !isCreating.value,
            ) { CreateTourButtonLabel(isCreating) }
        }
    }
}

/** A picked photo, cropped to fill its card. */
@Composable
internal fun CardImageContent(uri: Uri) {
    AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
}
