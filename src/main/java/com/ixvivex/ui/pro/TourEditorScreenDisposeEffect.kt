/*
 * Releases the player held in the state, if any, when the Compose effect returning this result is
 * disposed.
 */
package com.ixvivex.ui.pro

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class TourEditorScreenDisposeEffect(
    private val mediaPlayer: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
  override fun dispose() {
    mediaPlayer.value?.release()
  }
}
