/*
 * Draws one slide's thumbnail as a full-size cropped image with a small numbered badge in the
 * bottom-right corner. The badge colour follows the slide's processing status. The badge shows the
 * one-based position, so index 0 reads "1".
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ixvivex.network.TourSlide

@Composable
internal fun ColumnScope.SlidePreviewCardContent(slide: TourSlide, index: Int) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // No image is drawn when imageUrl is null, but the badge still appears over the card's
        // background.
        slide.imageUrl?.let { url ->
            AsyncImage(
                model = url, contentDescription = "Slide ${index + 1}",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // Any status string not listed here falls to onSurfaceVariant, and so does null.
        // "analyzed" and "narrated" share the tertiary colour.
        val statusColor = when (slide.status) {
            "analyzed", "narrated" -> MaterialTheme.colorScheme.tertiary
            "audio_ready" -> MaterialTheme.colorScheme.primary
            "error" -> MaterialTheme.colorScheme.error
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        }
        // align comes from the enclosing Box scope. The badge is declared after the image, so it
        // draws on top of it.
        Surface(
            modifier = Modifier
                .padding(4.dp)
                .align(Alignment.BottomEnd),
            shape = MaterialTheme.shapes.small,
            color = statusColor,
        ) {
            // The label uses the same index + 1 numbering as the image's content description, so
            // the two always agree.
            Text(
                text = "${index + 1}",
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
