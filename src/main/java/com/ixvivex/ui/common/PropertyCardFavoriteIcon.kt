/*
 * Draws the favorite heart on a property card: a filled heart in the theme's error color when
 * isFavorite is true, otherwise an outlined heart in inverseOnSurface.
 */
package com.ixvivex.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class PropertyCardFavoriteIcon(
    private val isFavorite: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The content description stays "Favorite" in both states.
        Icon(
            imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = "Favorite",
            tint = if (isFavorite) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.inverseOnSurface,
        )
    }
}
