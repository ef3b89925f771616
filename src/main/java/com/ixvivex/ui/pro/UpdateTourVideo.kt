package com.ixvivex.ui.pro

import androidx.compose.runtime.MutableState

import com.ixvivex.network.ApiService
import com.ixvivex.network.TourBackgroundMusic
import com.ixvivex.network.TourSettingsUpdate
import com.ixvivex.network.TourTaskCreateRequest

/**
 * Saves the tour settings and then queues a video update.
 *
 * Step 1 – apiService.updateTourSettings(tourId, TourSettingsUpdate(...))
 *   • template  ← selectedTemplate
 *   • is_active ← isActive
 *   • voice_preset              ← mapOf("en-US" to selectedPreset)  [nullable]
 *   • background_music          ← TourBackgroundMusic(trackId, volume)  [nullable]
 *   • video_resolution          ← "1080p"
 *   • aspect_ratios             ← landscape and portrait
 * Step 2 – apiService.createTourTask(tourId, TourTaskCreateRequest("update_video", ...))
 */
suspend fun updateTourVideo(
    apiService: ApiService,
    tourId: String,
    selectedTemplate: androidx.compose.runtime.MutableState<String>,
    isActive: androidx.compose.runtime.MutableState<Boolean>,
    selectedPreset: androidx.compose.runtime.MutableState<String?>,
    selectedMusicId: androidx.compose.runtime.MutableState<String?>,
    musicVolume: androidx.compose.runtime.MutableState<Double>,
    tourStatus: androidx.compose.runtime.MutableState<String>,
    isPolling: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String?>,
    isUpdatingVideo: androidx.compose.runtime.MutableState<Boolean>,
) {
    try {
        
        val settings = TourSettingsUpdate(
            template = selectedTemplate.value,
            is_active = isActive.value,
            voice_preset = selectedPreset.value?.let { mapOf("en-US" to it) },
            background_music = selectedMusicId.value?.let {
                // Volume is sent only when a track is selected.
                TourBackgroundMusic(track_id = it, volume = musicVolume.value)
            },
            video_resolution = "1080p",
            aspect_ratios = listOf("landscape", "portrait")
        )
        // Settings are saved before the task is queued, so a failure here skips queuing, the
        // status change and polling.
        apiService.updateTourSettings(tourId, settings)
        
        apiService.createTourTask(tourId, TourTaskCreateRequest(type = "update_video", aspect_ratios = listOf("landscape", "portrait")))
        tourStatus.value = "queued"
        isPolling.value = true
    } catch (e: Exception) {
        // Exception.message may be null, which leaves errorMessage null.
        errorMessage.value = e.message
    }
    // Outside the try, so the flag clears after both success and failure.
    isUpdatingVideo.value = false
}
