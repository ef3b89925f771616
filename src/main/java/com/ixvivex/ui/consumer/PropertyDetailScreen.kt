/*
 * Shows the detail screen for one listing and keeps all of its state in local Compose state. A
 * single effect keyed on listingId records a view, then loads the listing, then loads the user's
 * favorites. The loaded property drives the top bar's share and favorite actions and the scrolling
 * body. Two boolean flags decide when the sign-in dialog and the contact sheet appear. The
 * top-level helpers build the address lines, count text, mortgage estimate and Virtual Realtor
 * summary from the same PropertyDetailData.
 */
package com.ixvivex.ui.consumer

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvivex.network.ApiClient
import com.ixvivex.network.PropertyDetailData
import com.ixvivex.ui.ai.toUtf8Base64
import com.ixvivex.ui.common.SnackbarManager
import com.ixvivex.ui.common.toggleFavorite
import kotlinx.coroutines.launch

/**
 * This label and the other fixed labels and icons below are top-level values, so each is one
 * lambda instance created once and reused on every recomposition.
 */
private val signInText: @Composable RowScope.() -> Unit = {
    Text("Sign In")
}

private val cancelText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

private val signInRequiredTitle: @Composable () -> Unit = {
    Text("Sign in required")
}

private val signInRequiredText: @Composable () -> Unit = {
    Text("Please sign in to save favorites and access more features.")
}

private val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

private val shareIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Share, contentDescription = "Share")
}

private val contactAgentButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Email, contentDescription = null)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("Contact Agent")
}

private val rateText: @Composable () -> Unit = {
    Text("Rate %")
}

private val yearsText: @Composable () -> Unit = {
    Text("Years")
}

/**
 * One listing: photos, price, address, size and its raw details, with Share, the favorite heart,
 * the contact-agent sheet, a mortgage estimate and the Virtual Realtor. Opening it records a view.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PropertyDetailScreen(
    listingId: String,
    onBack: () -> Unit,
    onVirtualRealtor: (PropertyDetailData) -> Unit,
    onLogin: () -> Unit
) {
    val api = ApiClient.apiService
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null both while loading and when the server sends no property; isLoading and
    // errorMessage tell those two cases apart.
    var property by remember { mutableStateOf<PropertyDetailData?>(null) }
    // Starts true so the first frame shows the spinner instead of the "not found" branch.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Kept as a MutableState holder rather than a delegated var, because toggleFavorite is handed
    // the holder itself along with the API and the prompt flag.
    val favoriteIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val showLoginPrompt = remember { mutableStateOf(false) }
    var showContactSheet by remember { mutableStateOf(false) }
    // The raw text of the rate and years fields; monthlyPayment parses it on every recomposition,
    // so unparsable input simply hides the result.
    var rate by remember { mutableStateOf("") }
    var years by remember { mutableStateOf("") }
    // Saved with the back-stack entry, so coming back from another screen records no second view.
    var viewRecorded by rememberSaveable { mutableStateOf(false) }

    // Restarts only when listingId changes, so a recomposition does not fetch the listing again.
    LaunchedEffect(listingId) {
        if (!viewRecorded) {
            viewRecorded = true
            // The view is recorded in a child coroutine, so the detail request below starts
            // without waiting for it.
            launch {
                try {
                    api.recordPropertyView(listingId)
                } catch (e: Exception) {
                    // A failed view count is ignored; it never blocks the listing.
                }
            }
        }
        try {
            // A response whose property is null is treated as "not found" rather than as a
            // failure.
            property = api.getPropertyDetail(listingId).property
            if (property == null) errorMessage = "Property not found"
        } catch (e: Exception) {
            errorMessage = e.message ?: "Failed to load property"
        }
        // Cleared after success and after failure alike, so the screen always leaves the spinner
        // once the detail call ends, even before favorites arrive.
        isLoading = false
        try {
            // Only the listing ids are kept, so a favorite check is a set lookup against the id
            // chosen for the heart below.
            favoriteIds.value = api.getFavorites().favorites.map { it.listingId }.toSet()
        } catch (e: Exception) {
            // A guest has no favorites (the server answers 401); the heart then starts empty.
        }
    }

    // Nothing here sets this flag; it is only passed to toggleFavorite, and both buttons and a
    // dismiss clear it.
    if (showLoginPrompt.value) {
        AlertDialog(
            onDismissRequest = { showLoginPrompt.value = false },
            title = signInRequiredTitle,
            text = signInRequiredText,
            confirmButton = {
                TextButton(onClick = {
                    showLoginPrompt.value = false
                    onLogin()
                }, content = signInText)
            },
            dismissButton = {
                TextButton(onClick = { showLoginPrompt.value = false }, content = cancelText)
            }
        )
    }

    // A plain local copy of the delegated property, because Kotlin cannot smart-cast a delegated
    // var; the non-null checks below rely on this copy.
    val p = property
    // The contact sheet needs a loaded property, so setting the flag before loading ends shows
    // nothing.
    if (showContactSheet && p != null) {
        ContactAgentSheet(
            property = p,
            onDismiss = { showContactSheet = false },
            onSent = {
                showContactSheet = false
                scope.launch { SnackbarManager.show("Message sent to the agent") }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(p?.streetAddress() ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                actions = {
                    if (p != null) {
                        // Share and favorite appear only once a property is loaded.
                        IconButton(onClick = {
                            val send = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                // For example, "12 Oak St, Austin, TX 78701" and a price of
                                // 450000.0 give "12 Oak St, Austin, TX 78701 - $450,000". With no
                                // price only the address is sent. The grouping separator follows
                                // the default locale.
                                putExtra(Intent.EXTRA_TEXT, listOfNotNull(p.fullAddress(), p.price?.let { "$${"%,.0f".format(it)}" }).joinToString(" - "))
                            }
                            context.startActivity(Intent.createChooser(send, null))
                        }, content = shareIcon)
                        // Falls back to the route's id when the data has no listingId, so the
                        // heart still works in that case.
                        val id = p.listingId ?: listingId
                        // Read from the state value during composition, so the icon redraws
                        // whenever the favorites set is replaced.
                        val isFavorite = id in favoriteIds.value
                        IconButton(onClick = { toggleFavorite(scope, favoriteIds, api, showLoginPrompt, id) }) {
                            Icon(
                                imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                contentDescription = "Favorite",
                                tint = if (isFavorite) MaterialTheme.colorScheme.error else LocalContentColor.current
                            )
                        }
                    }
                }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            val error = errorMessage
            // Loading comes first, then a missing property, which shows the error text or nothing
            // when errorMessage is null.
            when {
                isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                p == null -> Text(error ?: "", color = MaterialTheme.colorScheme.error, modifier = Modifier.align(Alignment.Center).padding(16.dp))
                else -> Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A null image list is handled like an empty one, and the photo strip is then
                    // left out.
                    val images = p.images.orEmpty()
                    if (images.isNotEmpty()) {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(images) { url ->
                                AsyncImage(
                                    model = url,
                                    contentDescription = "Photo",
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillParentMaxWidth(0.9f).height(240.dp)
                                )
                            }
                        }
                    }
                    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The price headline appears only when a price is known, formatted like
                        // the share text, for example "$450,000".
                        p.price?.let {
                            Text("$${"%,.0f".format(it)}", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                        }
                        Text(p.streetAddress(), style = MaterialTheme.typography.titleMedium)
                        Text(p.cityLine(), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // For example, 3 bedrooms, 2.5 bathrooms and 1850.0 square feet show "3
                        // beds · 2.5 baths · 1,850 sq ft". Missing values are dropped together
                        // with their separator.
                        Text(
                            listOfNotNull(
                                p.bedrooms?.let { "$it beds" },
                                p.bathrooms?.let { "${it.countText()} baths" },
                                p.squareFeet?.let { "${"%,.0f".format(it)} sq ft" }
                            ).joinToString(" · "),
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                    Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Button(onClick = { showContactSheet = true }, modifier = Modifier.weight(1f), content = contactAgentButtonContent)
                        // Hands the whole loaded listing to the caller, which then decides how the
                        // Virtual Realtor is opened.
                        OutlinedButton(onClick = { onVirtualRealtor(p) }, modifier = Modifier.weight(1f)) {
                            Text("Virtual Realtor")
                        }
                    }
                    // The mortgage card is shown only when there is a price, because the loan
                    // amount is the full price.
                    p.price?.let { price ->
                        Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Text("Mortgage Estimate", style = MaterialTheme.typography.titleMedium)
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    OutlinedTextField(
                                        value = rate,
                                        onValueChange = { rate = it },
                                        label = rateText,
                                        singleLine = true,
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                        modifier = Modifier.weight(1f)
                                    )
                                    OutlinedTextField(
                                        value = years,
                                        onValueChange = { years = it },
                                        label = yearsText,
                                        singleLine = true,
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                                // The payment line stays hidden until both fields parse and years
                                // is positive; see monthlyPayment.
                                monthlyPayment(price, rate, years)?.let {
                                    Text("Monthly payment: $${"%,.0f".format(it)}", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                    // Drops entries whose value is null or prints as blank text; keys are shown
                    // exactly as the server sent them.
                    val details = p.raw.orEmpty().filterValues { it != null && it.toString().isNotBlank() }
                    if (details.isNotEmpty()) {
                        Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("Details", style = MaterialTheme.typography.titleMedium)
                            details.forEach { (key, value) ->
                                Row {
                                    Text(key, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
                                    // A Double goes through countText, so 3.0 shows as "3"; every
                                    // other value uses its toString.
                                    Text(if (value is Double) value.countText() else value.toString(), style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

/**
 * Monthly payment of a loan of the whole price at ratePercent a year over years; a blank or
 * non-numeric field, or no years, gives none. A rate of 0 spreads the price evenly.
 */
internal fun monthlyPayment(price: Double, ratePercent: String, years: String): Double? {
    // Years are turned into months, so "30" gives 360 and "2.5" gives 30. A value of zero, a
    // negative value, a blank field or non-numeric text returns null.
    val months = years.trim().toDoubleOrNull()?.takeIf { it > 0 }?.times(12) ?: return null
    // The annual percentage becomes a monthly fraction, so "6" gives 0.005. A negative rate is not
    // rejected.
    val monthlyRate = ratePercent.trim().toDoubleOrNull()?.div(1200) ?: return null
    // With a zero rate the formula below would divide by 1 - 1^-months = 0, so the price is split
    // evenly instead; for example, 120000 over 10 years gives 1000 a month.
    if (monthlyRate == 0.0) return price / months
    // This is the standard amortized payment. For example, a price of 300000 at "6" over "30" uses
    // 0.005 and 360 months: 1500 / (1 - 1.005^-360) = 1500 / 0.83396, or about 1798.65.
    return price * monthlyRate / (1 - Math.pow(1 + monthlyRate, -months))
}

/** A whole number without its ".0" (2.0 baths -> "2", 2.5 -> "2.5"). */
internal fun Double.countText(): String = if (this % 1.0 == 0.0) toLong().toString() else toString()

/**
 * Joins the parts that are present, so a number of "12" with no street name gives "12", and both
 * missing give "".
 */
internal fun PropertyDetailData.streetAddress(): String = listOfNotNull(streetNumber, streetName).joinToString(" ")

/**
 * The state and ZIP are joined first and dropped if blank. For example, "Austin", "TX", "78701"
 * give "Austin, TX 78701"; no state or ZIP gives "Austin"; no city with state "TX" gives "TX".
 */
internal fun PropertyDetailData.cityLine(): String =
    listOfNotNull(city, listOfNotNull(state, zipCode).joinToString(" ").ifBlank { null }).joinToString(", ")

/**
 * Blank parts are removed before joining, so a listing with only a city gives "Austin" and not ",
 * Austin".
 */
internal fun PropertyDetailData.fullAddress(): String =
    listOf(streetAddress(), cityLine()).filter { it.isNotBlank() }.joinToString(", ")

/**
 * A short summary of the listing for the Virtual Realtor, encoded as one route segment
 * (virtual_realtor/{context}); the chat screen decodes it.
 */
fun PropertyDetailData.toVirtualRealtorContext(): String = listOfNotNull(
    "Listing ${listingId ?: id}",
    fullAddress().ifBlank { null },
    price?.let { "$${"%,.0f".format(it)}" },
    bedrooms?.let { "$it beds" },
    bathrooms?.let { "${it.countText()} baths" },
    squareFeet?.let { "${"%,.0f".format(it)} sq ft" }
).joinToString(", ").toUtf8Base64()
