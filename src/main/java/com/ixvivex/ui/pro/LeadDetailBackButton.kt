/*
 * Draws an icon button with a back arrow that calls the stored onBack lambda when tapped; the
 * caller supplies the lambda when building the instance.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class LeadDetailBackButton(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = {
                Icon(Icons.Default.ArrowBack, contentDescription = "Back")
            }
        )
    }
}
