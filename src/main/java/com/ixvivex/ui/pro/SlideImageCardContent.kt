/*
 * Draws one slide thumbnail: the slide image fills its box, the slide's one-based position sits in
 * the bottom-left corner and a round status badge sits in the bottom-right. The badge's color and
 * symbol both come from slide.status through the same branch order, so they always agree. The Box
 * draws its children in order, so the number and the badge sit on top of the image.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.ixvivex.network.TourSlide

internal class SlideImageCardContent(
    private val slide: TourSlide,
    private val index: Int,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // A null status counts as done, so slides with no status show the done badge rather than
        // the unknown one.
        val isDone = slide.status == "done" || slide.status == null
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                slide.imageUrl?.let { url ->
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                // index is zero-based, so the first slide (index 0) is labelled 1; the
                // half-transparent scrim keeps the number legible over any image.
                Text(
                    text = (index + 1).toString(),
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.5f))
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.inverseOnSurface
                )
                // Status badge
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(2.dp)
                        .size(16.dp)
                        .clip(RoundedCornerShape(50))
                        .background(
                            when {
                                // isDone is tested first, so a null status never reaches the later
                                // branches; any status other than done, processing or error falls
                                // through to Gray.
                                isDone -> Color(0xFF4CAF50)
                                slide.status == "processing" -> Color(0xFF2196F3)
                                slide.status == "error" -> Color(0xFFF44336)
                                else -> Color.Gray
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        when { isDone -> "i"; slide.status == "processing" -> "↻"; slide.status == "error" -> "!"; else -> "?" },
                        fontSize = 8.sp, color = Color.White
                    )
                }
            }
    }
}
