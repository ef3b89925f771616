/*
 * Shows a title with the number of saved searches; reading savedSearches.value here recomposes the
 * count whenever a new list is assigned to the state.
 */
package com.ixvivex.ui.consumer

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.ixvivex.network.SavedSearchData

object SavedSearchesHeader {
    @Composable
    operator fun invoke(savedSearches: MutableState<List<SavedSearchData>>) {
        Text(
            "Saved Searches (${savedSearches.value.size})",
            style = MaterialTheme.typography.titleMedium
        )
    }
}
