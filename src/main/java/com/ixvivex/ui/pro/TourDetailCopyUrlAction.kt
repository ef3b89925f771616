/*
 * Adds a copy action to a row that puts a shareable tour link on the system clipboard. The button
 * appears only once the tour has loaded and carries a virtualTourId; until then nothing is drawn.
 */
package com.ixvivex.ui.pro

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.TourDetailResponse

@Composable
internal fun RowScope.TourDetailCopyUrlAction(
    tour: MutableState<TourDetailResponse?>,
    context: Context,
) {
    // context is used only inside the click handler to look up the clipboard service. The link is
    // the tour id appended to a fixed base path, copied as plain text labelled "Tour URL". Reading
    // tour.value here makes the button appear as soon as the state fills in.
    tour.value?.virtualTourId?.let { tourId ->
        IconButton(
            onClick = {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val url = "https://tours.example/idx/tour/$tourId"
                clipboard.setPrimaryClip(
                    ClipData.newPlainText("Tour URL", url),
                )
            },
        ) {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = "Copy tour URL",
            )
        }
    }
}
