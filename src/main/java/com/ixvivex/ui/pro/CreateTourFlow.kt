/*
 * Builds a screen that creates a virtual tour, either from a listing ID checked against the server
 * or from property details and photos entered by hand. Every piece of form state is a remembered
 * MutableState declared at the top of CreateTourFlow, so switching between the two modes keeps
 * what was typed in the other one. A listing ID is validated automatically when prefilledListingId
 * is given, or when the Validate button is tapped. In listing mode a successful validation enables
 * the create button; in manual mode an address and at least one photo enable it. On submit the
 * state holders themselves go to createTour, which reads the form and writes progress, errors and
 * isCreating back.
 */
package com.ixvivex.ui.pro

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ValidateListingProperty
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateTourFlow(
    prefilledListingId: String? = null,
    onCreated: (String) -> Unit,
    onBack: () -> Unit,
) {
    val apiService = ApiClient.apiService
    val context = LocalContext.current
    // The scope belongs to this composition, so validation and creation coroutines launched from
    // it are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Manual entry is the starting mode only when no listing ID was passed at all; any non-null
    // ID, even a blank one, starts in listing mode.
    val isManualMode = remember { mutableStateOf(prefilledListingId == null) }
    val listingIdToValidate = remember { mutableStateOf(prefilledListingId ?: "") }
    // Holds the server's property for the ID last validated. Listing mode treats a non-null value
    // here as the only proof of a valid listing, and every ID change resets it to null.
    val validatedProperty = remember { mutableStateOf<ValidateListingProperty?>(null) }
    val isValidating = remember { mutableStateOf(false) }
    val validateError = remember { mutableStateOf<String?>(null) }

    val address = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val state = remember { mutableStateOf("") }
    val price = remember { mutableStateOf("") }
    val beds = remember { mutableStateOf("") }
    val baths = remember { mutableStateOf("") }
    // Nothing on this screen edits this field, so createTour always receives it as typed at
    // creation, an empty string.
    val sqft = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val photos = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val template = remember { mutableStateOf("modern") }

    // Set before createTour is launched and read by every input's enabled flag, so the form is
    // frozen while a tour is being created.
    val isCreating = remember { mutableStateOf(false) }
    val createError = remember { mutableStateOf<String?>(null) }
    // Only createTour writes text here; the screen clears it on each submit and shows it whenever
    // it is not blank.
    val uploadProgress = remember { mutableStateOf("") }

    // The picker caps a selection at 20 images. Its result is added to the photos already chosen,
    // so a cancelled pick, which returns an empty list, keeps them.
    val imagePicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(20)
    ) { photos.value = photos.value + it }

    // Keyed on prefilledListingId, so a new ID cancels the running effect and starts a fresh
    // validation. A null or blank ID does nothing.
    LaunchedEffect(prefilledListingId) {
        if (!prefilledListingId.isNullOrBlank()) {
            isManualMode.value = false
            // Old results are cleared before the request, so a card or error from an earlier ID
            // never stays next to the new one.
            listingIdToValidate.value = prefilledListingId; validatedProperty.value = null; validateError.value = null
            isValidating.value = true
            try {
                val resp = apiService.validateListing(prefilledListingId)
                // Only a valid value of exactly true counts as success; any other value shows
                // "Listing not found" and leaves the property null.
                if (resp.valid == true) validatedProperty.value = resp.property
                else validateError.value = "Listing not found"
            } catch (e: Exception) {
                // A newer ID cancels this run: that is no validation error.
                if (e is CancellationException) throw e
                validateError.value = e.message
            }
            // Reached after both success and a non-cancellation failure, so the Validate button is
            // enabled again.
            isValidating.value = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Create Virtual Tour") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") } },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            // Mode selector
            Text("Property Source", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // The chips only flip the mode flag. Data entered in the other mode stays in its
                // state holders and reappears when that mode is chosen again.
                FilterChip(
                    selected = !isManualMode.value,
                    onClick = { isManualMode.value = false },
                    label = { Text("MLS Listing") },
                )
                FilterChip(
                    selected = isManualMode.value,
                    onClick = { isManualMode.value = true },
                    label = { Text("Manual Entry") },
                )
            }
            Spacer(Modifier.height(20.dp))

            // The two branches share nothing but the state holders above; only the branch for the
            // current mode is composed.
            if (!isManualMode.value) {
                // MLS Listing mode
                Text("MLS Listing ID", style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    OutlinedTextField(
                        value = listingIdToValidate.value,
                        onValueChange = { listingIdToValidate.value = it; validatedProperty.value = null; validateError.value = null },
                        modifier = Modifier.weight(1f),
                        enabled = !isCreating.value,
                        label = { Text("Enter Listing ID") },
                        singleLine = true,
                    )
                    // Enabled only for a non-blank ID while no validation or creation is running,
                    // so the button cannot start two overlapping validations.
                    Button(
                        onClick = {
                            isValidating.value = true
                            validateError.value = null
                            validatedProperty.value = null
                            scope.launch {
                                // The ID is read when the coroutine runs, not when the button
                                // was tapped; the answer is dropped if the field was edited since.
                                val id = listingIdToValidate.value
                                try {
                                    val resp = apiService.validateListing(id)
                                    // Drops a late reply. For example, if "A1" was sent and the
                                    // field now reads "A12", the "A1" result is not shown. The
                                    // catch block below has no such check, so a failure is shown
                                    // either way.
                                    if (id == listingIdToValidate.value) {
                                        if (resp.valid == true) validatedProperty.value = resp.property
                                        else validateError.value = resp.error ?: "Listing not found"
                                    }
                                } catch (e: Exception) {
                                    validateError.value = e.message ?: "Failed to validate listing"
                                }
                                // Runs after both branches of the try, so the spinner always gives
                                // way to the Validate label again.
                                isValidating.value = false
                            }
                        },
                        modifier = Modifier.height(56.dp),
                        enabled = listingIdToValidate.value.isNotBlank() && !isValidating.value && !isCreating.value,
                    ) {
                        if (isValidating.value) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        else Text("Validate")
                    }
                }

                // The card appears only after a successful validation and disappears as soon as
                // the ID is edited.
                if (validatedProperty.value != null) {
                    Spacer(Modifier.height(8.dp))
                    Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
                        Column(Modifier.padding(16.dp)) {
                            Text(validatedProperty.value?.unparsedAddress ?: "", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                            // Missing parts become empty strings, so a property with no city and
                            // state "TX" reads ", TX".
                            Text("${validatedProperty.value?.city ?: ""}, ${validatedProperty.value?.state ?: ""}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            Spacer(Modifier.height(4.dp))
                            // Formats with grouping separators for the default locale, so 450000.0
                            // shows as "$450,000" in an English locale.
                            validatedProperty.value?.listPrice?.let { p -> Text("$${"%,.0f".format(p)}", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall) }
                        }
                    }
                }
                // Shows errors from both the automatic and the button-driven validation, since
                // both write to the same holder.
                validateError.value?.let { err ->
                    Spacer(Modifier.height(8.dp))
                    Text(err, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            } else {
                // Manual Entry mode
                Text("Property Information", style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                // The asterisk matches canSubmit: a blank address keeps the create button disabled
                // in manual mode.
                OutlinedTextField(value = address.value, onValueChange = { address.value = it }, modifier = Modifier.fillMaxWidth(), enabled = !isCreating.value, label = { Text("Address *") }, singleLine = true)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    OutlinedTextField(value = city.value, onValueChange = { city.value = it }, modifier = Modifier.weight(1f), enabled = !isCreating.value, label = { Text("City") }, singleLine = true)
                    // With weights 1 and 0.5, City takes two thirds of the row's free width and
                    // State one third.
                    OutlinedTextField(value = state.value, onValueChange = { state.value = it }, modifier = Modifier.weight(0.5f), enabled = !isCreating.value, label = { Text("State") }, singleLine = true)
                }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Non-digits are stripped as the user types. Pasting "1,250,000" stores
                    // "1250000", and decimals lose their point, so "2.5" becomes "25"; Baths keeps
                    // the point, so a half bath is not read as tenfold.
                    OutlinedTextField(value = price.value, onValueChange = { price.value = it.filter { c -> c.isDigit() } }, modifier = Modifier.weight(1f), enabled = !isCreating.value, label = { Text("Price") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    // Beds takes digits only, so a bed count is always a whole number string.
                    OutlinedTextField(value = beds.value, onValueChange = { beds.value = it.filter { c -> c.isDigit() } }, modifier = Modifier.weight(0.5f), enabled = !isCreating.value, label = { Text("Beds") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    OutlinedTextField(value = baths.value, onValueChange = { baths.value = it.filter { c -> c.isDigit() || c == '.' } }, modifier = Modifier.weight(0.5f), enabled = !isCreating.value, label = { Text("Baths") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                }
                Spacer(Modifier.height(8.dp))
                // The fixed 80dp height and three-line limit keep a long description from
                // stretching the scrolling form.
                OutlinedTextField(value = description.value, onValueChange = { description.value = it }, modifier = Modifier.fillMaxWidth().height(80.dp), enabled = !isCreating.value, label = { Text("Property Description") }, maxLines = 3)

                Spacer(Modifier.height(16.dp))
                Text("Photos *", style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                // One placeholder tile per chosen photo, followed by the add tile. The tiles show
                // a check icon, not the image; each tile's accessibility label is the last segment
                // of its URI.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(photos.value) { uri ->
                        Box(
                            Modifier.size(80.dp).clip(MaterialTheme.shapes.small).background(MaterialTheme.colorScheme.surfaceVariant),
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Default.Check, contentDescription = uri.lastPathSegment, tint = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                    // The add tile is always last and opens the system picker limited to images.
                    // Each pick is appended, so picking the same image twice lists it twice.
                    item {
                        Box(
                            Modifier.size(80.dp).clip(MaterialTheme.shapes.small).background(MaterialTheme.colorScheme.surfaceVariant).clickable { imagePicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Default.Add, null, tint = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                }
                // The count drives canSubmit too: zero photos keeps creation disabled in manual
                // mode.
                Text("${photos.value.size} photo(s) selected", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }

            Spacer(Modifier.height(24.dp))
            Text("Template", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // The template is stored as the lowercase key "modern" or "luxury", and that
                // string is what createTour receives.
                TemplateOption("Modern", "Clean, minimalist", template.value == "modern", Modifier.weight(1f)) { template.value = "modern" }
                TemplateOption("Luxury", "Elegant, premium", template.value == "luxury", Modifier.weight(1f)) { template.value = "luxury" }
            }

            Spacer(Modifier.height(24.dp))
            // Filled only by createTour and cleared at the start of each submit.
            if (createError.value != null) {
                Text(createError.value ?: "", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
            }
            if (uploadProgress.value.isNotBlank()) {
                Text(uploadProgress.value, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
            }

            // In manual mode both conditions must hold; for example, an address with no photos
            // gives false. In listing mode only a validated property counts, and the typed ID
            // alone does not.
            val canSubmit = if (isManualMode.value) address.value.isNotBlank() && photos.value.isNotEmpty()
                else validatedProperty.value != null

            // isCreating is set before the coroutine starts, so the next recomposition disables
            // this button and all inputs while createTour runs. In listing mode createTour
            // receives the ID field rather than the validated property; this button is enabled
            // only while that property is set, and any edit to the field clears it.
            Button(
                onClick = {
                    isCreating.value = true
                    createError.value = null
                    uploadProgress.value = ""
                    scope.launch {
                        // createTour makes the tour first, then uploads the photos to it in manual
                        // mode; it reports failure through createError and resets isCreating.
                        createTour(
                            apiService, onCreated, isManualMode, uploadProgress, template,
                            address, city, state, price, beds, baths, sqft, description,
                            createError, isCreating, photos, context, listingIdToValidate,
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = canSubmit && !isCreating.value,
            ) {
                // The spinner and "Creating..." label follow isCreating, which createTour resets
                // when it finishes or fails.
                if (isCreating.value) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                    Text("Creating...")
                } else Text("Create 3D Tour")
            }

            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Draws one clickable template card. A selected card fills with primaryContainer, while an
 * unselected one keeps the default outlined colors. The caller owns the selection and changes it
 * in onClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TemplateOption(
    title: String,
    desc: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val colors = if (selected) CardDefaults.outlinedCardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        else CardDefaults.outlinedCardColors()
    OutlinedCard(onClick = onClick, modifier = modifier, colors = colors) {
        Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(4.dp))
            Text(desc, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
