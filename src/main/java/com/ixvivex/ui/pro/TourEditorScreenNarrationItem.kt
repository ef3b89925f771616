/*
 * Renders the narration editor for one slide. For each enabled language it shows a text field and,
 * when audio exists, a play toggle, followed by a regenerate button. Each edit copies the slide
 * with updated narration fields and swaps that copy into the shared slides list at selectedIndex,
 * so that list stays the source of truth. Playback state lives in playingKey and mediaPlayer,
 * which are handed to playAudio and PlayToggleIcon.
 */
package com.ixvivex.ui.pro

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiService
import com.ixvivex.network.TourSlide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ─── Narration column: one text field (and play button) per enabled language ─

@Composable
internal fun LazyItemScope.narrationItem(
    enabledLanguages: MutableState<List<String>>,
    slide: TourSlide,
    slides: MutableState<List<TourSlide>>,
    selectedIndex: MutableIntState,
    playingKey: MutableState<String?>,
    mediaPlayer: MutableState<MediaPlayer?>,
    coroutineScope: CoroutineScope,
    api: ApiService,
    tourId: String,
) {
    Text("Narration", style = MaterialTheme.typography.titleSmall); Spacer(Modifier.height(8.dp))

    // An empty enabledLanguages list renders no fields, only the heading and the regenerate
    // button.
    enabledLanguages.value.forEach { lang ->
        // The first enabled language falls back to the slide's legacy single-language fields
        val text = slide.narrationTexts?.get(lang) ?: (if (lang == enabledLanguages.value.firstOrNull()) slide.narrationText else null) ?: ""
        // The audio lookup uses the same first-language fallback as the text; a null result hides
        // the play button below.
        val audio = slide.audioUrls?.get(lang) ?: (if (lang == enabledLanguages.value.firstOrNull()) slide.audioUrl else null)
        // The language tag appears only when more than one language is enabled, since with one
        // language it adds no information.
        if (enabledLanguages.value.size > 1) { Text(lang, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelSmall) }
        Row(verticalAlignment = Alignment.Top) {
            OutlinedTextField(text, {
                // A null map starts as empty, so the first edit in "en" gives {"en": newText}, and
                // other languages keep their existing entries.
                val nt = (slide.narrationTexts ?: emptyMap()).toMutableMap(); nt[lang] = it
                // The copy is built from the slide parameter, so that parameter must be the slide
                // at selectedIndex. The legacy narrationText changes only when the first enabled
                // language is edited.
                val nl = slides.value.toMutableList(); nl[selectedIndex.intValue] = slide.copy(narrationText = if (lang == enabledLanguages.value.firstOrNull()) it else slide.narrationText, narrationTexts = nt); slides.value = nl
            }, placeholder = { Text("Text") }, modifier = Modifier.weight(1f).height(100.dp), maxLines = 4)
            // selectedIndex is read when the button is clicked, so index 2 with "en" gives the key
            // "2-en".
            if (audio != null) { IconButton(onClick = remember(audio, lang) { { playAudio(playingKey, mediaPlayer, audio, "${selectedIndex.intValue}-$lang") } }) { PlayToggleIcon(lang, playingKey, selectedIndex) } }
        }; Spacer(Modifier.height(8.dp))
    }
    // The work runs in a coroutine on coroutineScope, outside composition, and each tap launches a
    // new one.
    OutlinedButton(onClick = { coroutineScope.launch { updateNarrations(enabledLanguages, slide, api, tourId, selectedIndex) } }) { Text("Regenerate All") }
}
