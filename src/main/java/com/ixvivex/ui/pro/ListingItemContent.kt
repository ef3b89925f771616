/*
 * Renders property listing cards for lazy lists in two forms. The class form takes a
 * DashboardListing by index and hands it to ProDashboardCardContent. The extension form takes a
 * typed ListingData list and builds a clickable card with a title, a line of facts and a tour
 * button, passing clicks to its three callbacks. The button it shows depends on whether
 * tourStatusByListingId holds the listing's id.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.DashboardListing
import com.ixvivex.network.ListingData

class ListingItemContent(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The cast throws if the item at this index is not a DashboardListing.
        val listing = items[index] as DashboardListing
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = ProDashboardCardContent(listing)
        )
    }
}

@Composable
internal fun LazyItemScope.ListingItemContent(
    items: List<ListingData>,
    index: Int,
    onPropertyClick: (ListingData) -> Unit,
    tourStatusByListingId: MutableState<Map<String, String>>,
    onViewTour: (String) -> Unit,
    onCreateTour: (String) -> Unit
) {
    val listing = items[index]
    // Reading the state's value during composition makes this item recompose when the map is
    // replaced. The status string is looked up only to label the View Tour button.
    val hasTour = tourStatusByListingId.value.containsKey(listing.listingId)
    val status = tourStatusByListingId.value[listing.listingId] ?: ""
    // remember keyed on onPropertyClick and listing keeps the same click lambda across
    // recompositions until either of them changes.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(onPropertyClick, listing) { { onPropertyClick(listing) } })
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Title falls back from address to MLS number to listingId.
            Text(
                text = listing.address ?: listing.mlsNumber ?: listing.listingId,
                style = MaterialTheme.typography.titleMedium
            )
            // Null fields are dropped before joining, so listPrice 450000.0, bedrooms 3, fullBaths
            // 2 and buildingAreaTotal 1800 give $450,000 · 3 bed · 2 bath · 1,800 sq ft. If all
            // four are null, the line is empty. Grouping follows the default locale.
            Text(
                text = listOfNotNull(
                    listing.listPrice?.let { "$${String.format("%,.0f", it)}" },
                    listing.bedrooms?.let { "$it bed" },
                    listing.fullBaths?.let { "$it bath" },
                    listing.buildingAreaTotal?.let { "${String.format("%,d", it)} sq ft" }
                ).joinToString(" · "),
                style = MaterialTheme.typography.bodyMedium
            )
            // An existing tour entry switches the button from create to view, and both buttons
            // pass only listingId.
            if (hasTour) {
                OutlinedButton(
                    onClick = { onViewTour(listing.listingId) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Status pending shows as View Tour (Pending); only a lowercase first letter
                    // is changed.
                    Text("View Tour (${status.replaceFirstChar { if (it.isLowerCase()) it.titlecase(java.util.Locale.getDefault()) else it.toString() }})")
                }
            } else {
                OutlinedButton(
                    onClick = { onCreateTour(listing.listingId) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Create Virtual Tour")
                }
            }
        }
    }
    // The spacer sits outside the card, adding a 12 dp gap below each listing item.
    Spacer(modifier = Modifier.height(12.dp))
}
