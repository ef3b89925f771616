/*
 * Draws a back-arrow icon button that calls onBack when tapped, with "Back" as the icon's
 * accessibility description.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun CreateTourBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.Default.ArrowBack, "Back")
    }
}
