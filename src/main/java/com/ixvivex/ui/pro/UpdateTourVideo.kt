/*
 * Builds a settings payload from the caller's Compose state, saves it, then requests a video
 * update task, reporting the outcome through further state holders. Both network calls run in
 * order inside one try block, so the task is requested only after the settings save returns
 * without throwing. On success the video is marked queued and polling is turned on. Any exception
 * stores its message instead, and the updating flag is cleared either way.
 */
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
 *   • isActive  ← isActive
 *   • voicePresets              ← mapOf("en-US" to selectedPreset)  [nullable]
 *   • backgroundMusic           ← TourBackgroundMusic(trackId, volume)  [nullable]
 *   • videoResolution           ← "1080p"
 *   • videoFormats              ← landscape and portrait
 * Step 2 – apiService.createTourTask(tourId, TourTaskCreateRequest("update_video", formats))
 */
suspend fun updateTourVideo(
    apiService: ApiService,
    tourId: String,
    selectedTemplate: androidx.compose.runtime.MutableState<String>,
    isActive: androidx.compose.runtime.MutableState<Boolean>,
    selectedPreset: androidx.compose.runtime.MutableState<String?>,
    selectedMusicId: androidx.compose.runtime.MutableState<String?>,
    musicVolume: androidx.compose.runtime.MutableState<Double>,
    videoStatus: androidx.compose.runtime.MutableState<String>,
    isPolling: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String?>,
    isUpdatingVideo: androidx.compose.runtime.MutableState<Boolean>,
) {
    try {
        
        val settings = TourSettingsUpdate(
            template = selectedTemplate.value,
            isActive = isActive.value,
            voicePresets = selectedPreset.value?.let { mapOf("en-US" to it) },
            backgroundMusic = selectedMusicId.value?.let {
                TourBackgroundMusic(trackId = it, volume = musicVolume.value)
            },
            videoResolution = "1080p",
            videoFormats = listOf("landscape", "portrait")
        )
        apiService.updateTourSettings(tourId, settings)
        
        apiService.createTourTask(tourId, TourTaskCreateRequest(action = "update_video", formats = listOf("landscape", "portrait")))
        videoStatus.value = "queued"
        isPolling.value = true
    } catch (e: Exception) {
        // CancellationException is also an Exception, so cancellation is caught here too.
        // e.message may be null, which sets errorMessage to null.
        errorMessage.value = e.message
    }
    isUpdatingVideo.value = false
}
