package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each value captures nothing, so one instance per lambda is built once and reused wherever it is
 * passed.
 */
object `ComposableSingletons$ConsumerProfileScreenKt` {

    internal val lambda_1: @Composable () -> Unit = {
        Text("Settings")
    }

    internal val lambda_2: @Composable () -> Unit = {
        Text("Sign Out")
    }

    /**
     * Alpha 0.5 dims the on-surface colour to half opacity so the loading line reads as secondary
     * text.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Text(
            "Loading profile\u2026",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        )
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Text("My Favorites")
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text("My Messages")
    }

    /**
     * The LazyItemScope receiver means this empty-state block can only be used as content of a
     * lazy list item.
     */
    internal val lambda_6: @Composable LazyItemScope.() -> Unit = {
        Column {
            Text("No favorites yet")
            Text(
                "Browse listings and tap the heart icon to save them here.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    internal val lambda_7: @Composable RowScope.() -> Unit = {
        Text("Saved Searches")
    }

    internal val lambda_8: @Composable LazyItemScope.() -> Unit = {
        Column {
            Text("No saved searches")
            Text(
                "Set up email alerts for listings that match your criteria.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    internal val lambda_9: @Composable () -> Unit = {
        Text("Retry")
    }
}
