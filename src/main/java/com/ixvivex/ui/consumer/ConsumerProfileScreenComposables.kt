/*
 * Holds the fixed text and empty-state content for the consumer profile screen as composable
 * lambdas stored in vals of a singleton object, so the same lambda instances are passed as slot
 * content on every recomposition. The receiver type of each val decides where it fits: none for
 * plain slots, RowScope for row-content slots such as button bodies, and LazyItemScope for lazy
 * list items.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ConsumerProfileScreenComposables {

    internal val settingsTitle: @Composable () -> Unit = {
        Text("Settings")
    }

    internal val signOutText: @Composable () -> Unit = {
        Text("Sign Out")
    }

    /**
     * Typography and colour are read from MaterialTheme when this composes, with onSurface dimmed
     * to half opacity, so the hint follows whatever theme encloses it.
     */
    internal val loadingProfileText: @Composable () -> Unit = {
        Text(
            "Loading profile\u2026",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        )
    }

    internal val myFavoritesText: @Composable RowScope.() -> Unit = {
        Text("My Favorites")
    }

    internal val myMessagesText: @Composable RowScope.() -> Unit = {
        Text("My Messages")
    }

    /**
     * A two-line empty state: the headline in the default style, then a hint in bodySmall, stacked
     * by the Column.
     */
    internal val noFavoritesItem: @Composable LazyItemScope.() -> Unit = {
        Column {
            Text("No favorites yet")
            Text(
                "Browse listings and tap the heart icon to save them here.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    internal val savedSearchesText: @Composable RowScope.() -> Unit = {
        Text("Saved Searches")
    }

    internal val noSavedSearchesItem: @Composable LazyItemScope.() -> Unit = {
        Column {
            Text("No saved searches")
            Text(
                "Set up email alerts for listings that match your criteria.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    internal val retryText: @Composable () -> Unit = {
        Text("Retry")
    }
}
