/*
 * Renders a back-arrow icon button that calls onBack when tapped, with "Back" as its accessibility
 * label.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun TourDetailBackButton(onBack: () -> Unit) {
    // The click is passed straight through, so whatever happens on back is left to the caller.
    IconButton(
        onClick = onBack,
    ) {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
        )
    }
}
