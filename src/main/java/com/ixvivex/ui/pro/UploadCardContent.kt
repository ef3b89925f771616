/*
 * Renders a small outlined tile with a faded plus sign that opens the system content picker when
 * tapped, as an item in a lazy list.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class UploadCardContent(
    private val uploadLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedCard(
            onClick = { uploadLauncher.launch("image/*") },
            modifier = Modifier
                .width(80.dp)
                .height(60.dp),
            content = {
                // The tile opens the picker for one image; the caller decides what the pick adds to.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The plus uses the primary color at half alpha, so it reads as a placeholder.
                    Text("+", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f))
                }
            }
        )
    }
}
