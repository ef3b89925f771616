/*
 * Provides the search controls and list filler for the open-house screen as composable lambdas
 * held in a singleton object, each typed to the slot it fills.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object OpenHouseScreenComposables {

    internal val cityFilterLabel: @Composable () -> Unit = {
        Text("Filter by city")
    }

    /**
     * A null contentDescription makes accessibility services skip the icon, so the field's label
     * is left to describe it.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null)
    }

    internal val searchButtonText: @Composable RowScope.() -> Unit = {
        Text("Search")
    }

    internal val retryText: @Composable RowScope.() -> Unit = {
        Text("Retry")
    }

    /**
     * An 8dp gap typed as a lazy list item, so it can be added as its own entry to pad the list.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
    }
}
