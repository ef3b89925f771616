/*
 * Picks the play-state icon for one language's narration on the current slide: a close icon while
 * that narration plays, a play icon otherwise.
 */
package com.ixvivex.ui.pro

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Composable
internal fun PlayToggleIcon(
    lang: String,
    playingKey: MutableState<String?>,
    selectedIndex: MutableIntState
) {
    // playingKey must equal the slide index, a dash and the language, such as 3-de for slide 3 in
    // de, for this to count as playing.
    Icon(
        if (playingKey.value == "${selectedIndex.intValue}-$lang") Icons.Default.Close
        else Icons.Default.PlayArrow,
        contentDescription = "Play",
        tint = MaterialTheme.colorScheme.primary
    )
}
