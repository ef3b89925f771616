/*
 * Copies a saved search's stored filter map into the shared SearchStateHolder and then calls
 * onBack. The location type is chosen in the order city, then zip, then neighborhood, and the
 * search value falls back one step further, to the free-text "search" entry. Each numeric or list
 * filter is turned into a string, and an absent key becomes an empty string.
 */
package com.ixvivex.ui.consumer

import com.ixvivex.network.SavedSearchData
import com.ixvivex.ui.common.SearchFilters
import com.ixvivex.ui.common.SearchStateHolder

internal class ApplySearchAction(
    private val search: SavedSearchData,
    private val onBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val filters = search.filters ?: emptyMap()
        // Example: if both city and zip are set, the type is "city". If only "search" is set, the
        // type is null, but the value below still takes that text.
        SearchStateHolder.activeSearchType = when {
            filters["city"] != null -> "city"
            filters["zip"] != null -> "zip"
            filters["neighborhood"] != null -> "neighborhood"
            else -> null
        }
        SearchStateHolder.activeSearchValue = filters["city"]?.toString()
            ?: filters["zip"]?.toString()
            ?: filters["neighborhood"]?.toString()
            ?: filters["search"]?.toString()

        val sv = SearchStateHolder.activeSearchValue
        SearchStateHolder.searchText = sv ?: ""
        SearchStateHolder.filters = SearchFilters(
            minPrice = filters["minPrice"]?.toString() ?: "",
            maxPrice = filters["maxPrice"]?.toString() ?: "",
            beds = filters["beds"]?.toString() ?: "",
            baths = filters["baths"]?.toString() ?: "",
            types = filters["types"]?.toString() ?: "",
            minSqft = filters["minSqft"]?.toString() ?: "",
            maxSqft = filters["maxSqft"]?.toString() ?: "",
            status = filters["status"]?.toString() ?: "",
        )
        // Clear the results so the search screen reloads with the applied filters.
        SearchStateHolder.properties = emptyList()
        SearchStateHolder.initialized = true
        // onBack runs only after every holder field has been written, so the screen it returns to
        // sees the complete restored search.
        onBack()
    }
}
