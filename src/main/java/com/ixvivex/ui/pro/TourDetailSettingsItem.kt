/*
 * Unpacks seven MutableState holders into plain values plus setter lambdas and passes them
 * positionally to SettingsCard, so the card changes the caller's state only through those setters.
 * Reading each .value here makes this composable recompose whenever that state changes.
 */
package com.ixvivex.ui.pro

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.ixvivex.network.MusicTrack
import com.ixvivex.network.VoicePreset

@Composable
fun TourDetailSettingsItem(
    selectedTemplate: MutableState<String>,
    isActive: MutableState<Boolean>,
    voicePresets: MutableState<List<VoicePreset>>,
    selectedPreset: MutableState<String?>,
    musicTracks: MutableState<List<MusicTrack>>,
    selectedMusicId: MutableState<String?>,
    musicVolume: MutableState<Double>
) {
    val template = selectedTemplate.value
    // Remembered without keys, so each setter keeps writing to the state object it captured on
    // first composition, even if a different holder is passed in later.
    val onTemplateChange = remember {
        { it: String -> selectedTemplate.value = it }
    }
    val active = isActive.value
    val onActiveChange = remember {
        { it: Boolean -> isActive.value = it }
    }
    val presets = voicePresets.value
    val preset = selectedPreset.value
    val onPresetChange = remember {
        { it: String -> selectedPreset.value = it }
    }
    val tracks = musicTracks.value
    val musicId = selectedMusicId.value
    val onMusicChange = remember {
        { it: String? -> selectedMusicId.value = it }
    }
    val volume = musicVolume.value
    val onVolumeChange = remember {
        { it: Double -> musicVolume.value = it }
    }
    
    // The arguments are positional, so their order must match SettingsCard's parameter list
    // exactly.
    com.ixvivex.ui.pro.SettingsCard(
        template, onTemplateChange, active, onActiveChange, presets, 
        preset, onPresetChange, tracks, musicId, onMusicChange, 
        volume, onVolumeChange
    )
}
