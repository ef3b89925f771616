/*
 * Shows one tour's detail screen. It loads the tour, its voice presets and the music tracks from
 * the API, lets the user change and save the settings, and starts video generation. It then polls
 * the task status until the work finishes. TourDetailScreen keeps all screen state in remembered
 * MutableState holders; loadTour fills them from the tour response, and the holders are handed to
 * the item composables. A polling effect keyed on isGenerating runs while that flag is true and is
 * cancelled when the flag flips. The other composables here only render the values they are
 * passed, and SettingsCard reports edits through callbacks.
 */
package com.ixvivex.ui.pro

import android.content.Intent
import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.ixvivex.network.ApiClient
import com.ixvivex.network.MusicTrack
import com.ixvivex.network.TourBackgroundMusic
import com.ixvivex.network.TourDetailResponse
import com.ixvivex.network.TourSlide
import com.ixvivex.network.TourTaskProgress
import com.ixvivex.network.TourSettingsUpdate
import com.ixvivex.network.TourTaskSummary
import com.ixvivex.network.VoicePreset
import com.ixvivex.ui.common.SnackbarManager
import com.ixvivex.ui.common.TourNotification
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The whole screen runs in one composable, whose remembered state lives only as long as this
 * composable stays in the composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TourDetailScreen(
    tourId: String,
    onBack: () -> Unit,
    onEditSlides: ((String) -> Unit)? = null,
    onPreviewTour: ((String) -> Unit)? = null,
) {
    // The context is used for the share chooser and the ready notification. The scope's coroutines
    // are cancelled when the screen leaves the composition.
    val api = ApiClient.apiService
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Most state is kept as a holder plus a delegated var. The var is read and written here, and
    // the holder itself is passed to child composables instead of a copied value.
    val tourState = remember { mutableStateOf<TourDetailResponse?>(null) }
    var tour by tourState
    // The default "modern" matches one of the two template chips in SettingsCard.
    val selectedTemplateState = remember { mutableStateOf("modern") }
    var selectedTemplate by selectedTemplateState
    val isActiveState = remember { mutableStateOf(true) }
    var isActive by isActiveState
    val videoStatusState = remember { mutableStateOf("none") }
    var videoStatus by videoStatusState
    val videoUrlState = remember { mutableStateOf<String?>(null) }
    var videoUrl by videoUrlState
    val selectedPresetState = remember { mutableStateOf<String?>(null) }
    var selectedPreset by selectedPresetState
    val selectedMusicIdState = remember { mutableStateOf<String?>(null) }
    var selectedMusicId by selectedMusicIdState
    // The default volume of 0.3 lies inside the slider range of 0.05 to 0.8.
    val musicVolumeState = remember { mutableStateOf(0.3) }
    var musicVolume by musicVolumeState
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    // This starts true so the spinner shows before the first load returns.
    var isLoading by remember { mutableStateOf(true) }
    val voicePresetsState = remember { mutableStateOf<List<VoicePreset>>(emptyList()) }
    var voicePresets by voicePresetsState
    val musicTracksState = remember { mutableStateOf<List<MusicTrack>>(emptyList()) }
    var musicTracks by musicTracksState
    var isSaving by remember { mutableStateOf(false) }
    val isGeneratingState = remember { mutableStateOf(false) }
    var isGenerating by isGeneratingState
    val taskSummaryState = remember { mutableStateOf<TourTaskSummary?>(null) }
    var taskSummary by taskSummaryState
    val taskProgressState = remember { mutableStateOf<TourTaskProgress?>(null) }
    var taskProgress by taskProgressState
    // True while the settings are saved and the video task is queued, before polling starts.
    val isUpdatingVideo = remember { mutableStateOf(false) }

    // The load runs in the screen scope, not in the calling effect, so the LaunchedEffect returns
    // at once. Both the Retry button and the end of polling reuse this function.
    fun loadTour() {
        scope.launch {
            try {
                val t = api.getTourDetail(tourId)
                tour = t
                // Null fields fall back to the same defaults the state started with, so a sparse
                // response still gives a usable screen.
                selectedTemplate = t.template ?: "modern"
                isActive = t.isActive ?: true
                videoStatus = t.videoStatus ?: "none"
                // Without a direct URL, the first entry of the videoUrls map is used, taking its
                // "landscape" value. For example, videoUrls = {"en-US": {"landscape": u}} yields
                // u, and a missing key yields null.
                videoUrl = t.videoUrl ?: t.videoUrls?.values?.firstOrNull()?.get("landscape")
                // The first value of the tour's voicePresets map becomes the selected preset id.
                selectedPreset = t.voicePresets?.values?.firstOrNull()
                selectedMusicId = t.backgroundMusic?.trackId
                musicVolume = t.backgroundMusic?.volume ?: 0.3
            } catch (e: Exception) {
                // The error panel shows this message, and it takes priority over the content in
                // the when below.
                errorMessage = e.message ?: "Failed to load tour"
            }
            // This runs after both success and failure, so the spinner always gives way to either
            // the error panel or the content.
            isLoading = false
        }
    }

    // Keyed on tourId, so the tour is reloaded if the screen is shown for another tour.
    LaunchedEffect(tourId) {
        loadTour()
    }

    LaunchedEffect(tourId) {
        try {
            // Presets are fetched only for "en-US", the same key the save writes under. If the
            // fetch fails, the list stays empty and SettingsCard hides the Voice section.
            val resp = api.getVoicePresets(tourId, "en-US")
            voicePresets = resp.presets ?: emptyList()
        } catch (_: Exception) {}
    }

    // Keyed on Unit, so the track list is fetched once while the screen stays composed; a failure
    // leaves it empty and only the None chip shows.
    LaunchedEffect(Unit) {
        try { musicTracks = api.getMusicTracks() } catch (_: Exception) {}
    }

    // Poll for video progress when generating
    LaunchedEffect(isGenerating) {
        // Because isGenerating is the key, setting it true starts a fresh run with started reset.
        // Setting it false cancels the running loop at its next suspension.
        if (!isGenerating) return@LaunchedEffect
        // Set once a poll of this run sees a task pending or processing.
        var started = false
        // The condition reads the current state on each pass, so the loop also stops once the flag
        // is cleared.
        while (isGenerating) {
            try {
                val taskResp = api.getTourTasks(tourId)
                taskSummary = taskResp.summary
                // Progress comes from the first task still pending or processing. With no such
                // task it is null, and the banner falls back to "Processing...".
                taskProgress = taskResp.tasks?.firstOrNull {
                    it.status == "processing" || it.status == "pending"
                }?.progress

                // Generation counts as finished only when nothing is pending or processing, a poll
                // of this run has seen a task under way and at least one task has completed. This
                // keeps a poll that runs before the new task exists (all counts 0, a null summary,
                // or only an earlier run's completed tasks) from ending generation at once.
                val allDone = (taskResp.summary?.pending ?: 0) + (taskResp.summary?.processing ?: 0) == 0
                // Example run: poll 1 gets a null summary, so allDone is true but started is false
                // and the loop goes on. Poll 2 sees pending 1, which sets started. Poll 3 sees
                // pending 0, processing 0 and completed 2, so generation ends.
                if (!allDone) started = true
                if (allDone && started && (taskResp.summary?.completed ?: 0) > 0) {
                    // isGenerating is cleared only at the end: clearing it restarts this effect,
                    // which would cancel the video fetch, the notification and the snackbar.
                    // Load video URL
                    try {
                        val videoResp = api.getTourVideo(tourId)
                        // The status from the video endpoint replaces the one loaded with the
                        // tour. The preview item is shown only when this is "ready".
                        videoStatus = videoResp.videoStatus ?: "none"
                        videoUrl = videoResp.videoUrl
                            ?: videoResp.videoUrls?.values?.firstOrNull()?.get("landscape")
                        if (videoStatus == "ready") {
                            // If the tour is not loaded, a generic label and an empty id go to the
                            // notification.
                            TourNotification.showTourReady(context, tour?.address ?: "Your property", tour?.virtualTourId ?: "")
                            SnackbarManager.show("Video is ready!")
                        }
                    } catch (_: Exception) {}
                    // The reload sets a new tour, which reruns the tour effect below. If the
                    // reloaded tour still reports queued or processing work, generation is flagged
                    // again.
                    loadTour()
                    isGenerating = false
                }
            } catch (_: Exception) {}
            // Polls are 8 seconds apart. The delay is also where cancellation from a changed key
            // takes effect.
            delay(8000)
        }
    }

    // On fresh load, check if generation is in progress
    LaunchedEffect(tour) {
        // This reruns for each new tour object and only ever sets the flag, so a finished tour
        // leaves it untouched.
        if (tour?.narrationStatus == "processing" || tour?.videoStatus == "queued" || tour?.videoStatus == "processing") {
            isGenerating = true
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { TourDetailTitle(tourState) },
                navigationIcon = { TourDetailBackButton(onBack) },
                actions = {
                    TourDetailCopyUrlAction(tourState, context)
                    TextButton(onClick = {
                        val send = Intent(Intent.ACTION_SEND).apply {
                            // Only the address is shared as plain text, or an empty string before
                            // the tour loads. The chooser is created without a title.
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, tour?.address ?: "")
                        }
                        context.startActivity(Intent.createChooser(send, null))
                    }) { Text("Share") }
                }
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // The branches are checked in order: loading, then error, then a missing tour, then
            // content. A save error therefore replaces the whole list with the error panel.
            when {
                isLoading -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(8.dp))
                    Text("Loading tour...", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Retry clears the error and sets loading first, so the spinner shows while
                // loadTour runs again.
                errorMessage != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(errorMessage!!, color = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.height(12.dp))
                    OutlinedButton(onClick = {
                        isLoading = true; errorMessage = null
                        loadTour()
                    }) { Text("Retry") }
                }
                // With no error and loading finished, a null tour renders an empty box.
                tour == null -> {}
                else -> {
                    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        // Progress banner when generating
                        if (isGenerating) {
                            // The banner receives the holders, so it can show each new poll
                            // result.
                            item { ProgressBannerItem(taskProgressState, taskSummaryState) }
                        }
                        // Video preview when ready
                        if (videoStatus == "ready" && videoUrl != null) {
                            // The preview needs both a "ready" status and a non-null URL.
                            item { VideoPreviewItem(videoUrlState) }
                        }
                        // Stats row
                        item { StatsRowItem(tourState) }
                        // Slides
                        item { SlidesPreviewItem(tourState) }
                        // Slide editing and preview
                        item { TourDetailActionsItem(onEditSlides, tourId, onPreviewTour, tourState) }
                        // Settings card
                        item {
                            TourDetailSettingsItem(
                                selectedTemplateState, isActiveState, voicePresetsState, selectedPresetState,
                                musicTracksState, selectedMusicIdState, musicVolumeState,
                            )
                        }
                        // Save settings and generate video
                        item {
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(
                                    onClick = {
                                        isSaving = true
                                        scope.launch {
                                            try {
                                                // A null or blank track id sends no background music
                                                // at all, and the volume is dropped with it.
                                                val bgMusic = if (selectedMusicId.isNullOrBlank()) null
                                                else TourBackgroundMusic(trackId = selectedMusicId, volume = musicVolume)
                                                // The selected preset is sent under the "en-US" key;
                                                // with no selection the voicePresets field is null.
                                                api.updateTourSettings(tourId, TourSettingsUpdate(
                                                    template = selectedTemplate,
                                                    isActive = isActive,
                                                    voicePresets = selectedPreset?.let { mapOf("en-US" to it) },
                                                    backgroundMusic = bgMusic,
                                                ))
                                                // A snackbar confirms success, while a failure goes
                                                // to the full-screen error panel instead.
                                                SnackbarManager.show("Settings saved")
                                            } catch (e: Exception) {
                                                errorMessage = e.message ?: "Failed to save"
                                            }
                                            // This is reset after either outcome, which re-enables
                                            // the button and swaps the spinner back to its label.
                                            isSaving = false
                                        }
                                    },
                                    enabled = !isSaving,
                                    modifier = Modifier.weight(1f),
                                ) {
                                    if (isSaving) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                                    else Text("Save")
                                }
                                // This stays disabled while polling runs or while the
                                // save-and-queue step is still in flight, so a second run cannot
                                // start on top of the first.
                                OutlinedButton(
                                    onClick = {
                                        isUpdatingVideo.value = true
                                        // Saves the settings, queues the video task and starts
                                        // polling; a failure shows in the error panel.
                                        scope.launch {
                                            updateTourVideo(
                                                api, tourId, selectedTemplateState, isActiveState, selectedPresetState,
                                                selectedMusicIdState, musicVolumeState, videoStatusState, isGeneratingState,
                                                errorMessageState, isUpdatingVideo,
                                            )
                                        }
                                    },
                                    enabled = !isGenerating && !isUpdatingVideo.value,
                                    modifier = Modifier.weight(1f),
                                ) { Text(if (videoStatus == "ready") "Regenerate video" else "Generate video") }
                            }
                        }
                        // Leads preview
                        val leads = tour!!.leads ?: emptyList()
                        // The heading shows the full lead count, but at most five leads are listed
                        // below it.
                        if (leads.isNotEmpty()) {
                            item { Text("Leads (${leads.size})", style = MaterialTheme.typography.titleMedium) }
                            items(leads.take(5)) { lead ->
                                Text(lead.toString())
                            }
                        }
                        // The trailing spacer leaves room below the last item.
                        item { Spacer(Modifier.height(32.dp)) }
                    }
                }
            }
        }
    }
}

/**
 * Reads progress and summary from the caller and renders one polling state without keeping any
 * state of its own.
 */
@Composable
internal fun ProgressBanner(progress: TourTaskProgress?, summary: TourTaskSummary?) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                val step = progress?.step
                // A null step or any step not listed falls back to "Processing...".
                val label = when (step) {
                    "analyze" -> "Analyzing images..."
                    "upload" -> "Uploading..."
                    "tts" -> "Synthesizing audio..."
                    "video" -> "Rendering video..."
                    "translate" -> "Translating..."
                    "narrate" -> "Generating narration..."
                    else -> "Processing..."
                }
                Text(label, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onPrimaryContainer)
                progress?.detail?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onPrimaryContainer)
                }
                if (summary != null) {
                    val completed = summary.completed ?: 0
                    // The bar shows the completed share of all known tasks. For example, completed
                    // 2, pending 1 and processing 1 gives a total of 4 and a bar at 0.5.
                    val total = completed + (summary.pending ?: 0) + (summary.processing ?: 0)
                    // With no counted tasks the bar is left out, so there is no division by a zero
                    // total.
                    if (total > 0) {
                        Spacer(Modifier.height(4.dp))
                        LinearProgressIndicator(progress = { completed.toFloat() / total }, modifier = Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}

@Composable
internal fun VideoPreviewCard(videoUrl: String) {
    Card(Modifier.fillMaxWidth()) {
        Column {
            Text("Video Preview", modifier = Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
            // The factory runs when the view is created, and the URL is read only there. No update
            // block is given.
            AndroidView(
                factory = { ctx ->
                    VideoView(ctx).apply {
                        setVideoURI(Uri.parse(videoUrl))
                        val mc = MediaController(ctx)
                        // Anchoring the controller to the VideoView places the playback controls
                        // over it.
                        mc.setAnchorView(this)
                        setMediaController(mc)
                        // Looping is turned off once the player is prepared, so the video stops at
                        // its end.
                        setOnPreparedListener { mediaPlayer ->
                            mediaPlayer.isLooping = false
                        }
                    }
                },
                Modifier.fillMaxWidth().height(220.dp),
            )
        }
    }
}

@Composable
internal fun StatsRow(tour: TourDetailResponse) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        StatMiniCard("Views", "${tour.views ?: 0}", Modifier.weight(1f))
        StatMiniCard("Leads", "${tour.leads?.size ?: 0}", Modifier.weight(1f))
        // Conversion is leads divided by views, times 100, shown with one decimal. For example, 3
        // leads and 120 views show "2.5%". If either count is zero or missing, it shows "0%".
        StatMiniCard("Conv.",
            if ((tour.views ?: 0) > 0 && (tour.leads?.size ?: 0) > 0)
                "%.1f%%".format(((tour.leads?.size ?: 0).toFloat() / (tour.views ?: 1)) * 100)
            else "0%",
            Modifier.weight(1f),
        )
    }
}

/**
 * Shows the value in bold primary color above a small label, and takes its width from the modifier
 * passed by StatsRow.
 */
@Composable
private fun StatMiniCard(label: String, value: String, modifier: Modifier) {
    OutlinedCard(modifier = modifier) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary)
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
internal fun SlidesPreview(slides: List<TourSlide>) {
    // An empty list renders nothing, not even the heading.
    if (slides.isEmpty()) return
    Column {
        Text("Slides (${slides.size})", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Slides are keyed by position, since two slides may show the same image.
            items(
                count = slides.size,
                key = SlidesPreviewKeyLambda({ index, _ -> index }, slides),
                contentType = SlidesPreviewContentTypeLambda(slides),
            ) { index -> SlidesPreviewItemContent(slides, index) }
        }
    }
}

/**
 * Holds no state: every value comes from the caller and every edit goes back through a callback,
 * so nothing changes until the caller writes its own state.
 */
@Composable
internal fun SettingsCard(
    template: String, onTemplateChange: (String) -> Unit,
    active: Boolean, onActiveChange: (Boolean) -> Unit,
    voicePresets: List<VoicePreset>, selectedPreset: String?,
    onPresetChange: (String) -> Unit,
    musicTracks: List<MusicTrack>, selectedMusicId: String?,
    onMusicChange: (String?) -> Unit, musicVolume: Double,
    onVolumeChange: (Double) -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text("Settings", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))

            // Active toggle
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Tour Active", style = MaterialTheme.typography.bodyMedium)
                Switch(checked = active, onCheckedChange = onActiveChange)
            }
            Spacer(Modifier.height(12.dp))

            // Template
            Text("Template", style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Only two templates are offered. A stored template outside these two leaves both
                // chips unselected until one is tapped.
                FilterChip(selected = template == "modern", onClick = { onTemplateChange("modern") }, label = { Text("Modern") })
                FilterChip(selected = template == "luxury", onClick = { onTemplateChange("luxury") }, label = { Text("Luxury") })
            }
            Spacer(Modifier.height(12.dp))

            // Voice preset
            if (voicePresets.isNotEmpty()) {
                Text("Voice", style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.height(4.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A preset with no presetId still shows a chip, but tapping it does nothing.
                    items(voicePresets) { preset ->
                        FilterChip(
                            selected = selectedPreset == preset.presetId,
                            onClick = { preset.presetId?.let(onPresetChange) },
                            label = { Text(preset.label ?: preset.presetId ?: "") },
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))

            // Music
            Text("Background Music", style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    // The None chip is selected whenever the id is null, and it clears the choice
                    // by reporting null.
                    FilterChip(selected = selectedMusicId == null, onClick = { onMusicChange(null) }, label = { Text("None") })
                }
                items(musicTracks) { track ->
                    FilterChip(
                        selected = selectedMusicId == track.id,
                        onClick = { onMusicChange(track.id) },
                        label = { Text(track.name ?: track.id ?: "") },
                    )
                }
            }
            // The volume controls appear only once a track is chosen.
            if (selectedMusicId != null) {
                Spacer(Modifier.height(8.dp))
                // The label truncates the percentage, so 0.3 shows as "Volume: 30%".
                Text("Volume: ${(musicVolume * 100).toInt()}%", style = MaterialTheme.typography.bodySmall)
                // A range of 0.05 to 0.8 with 14 steps gives 16 stops 0.05 apart. The value is
                // converted between Double and Float each way.
                Slider(value = musicVolume.toFloat(), onValueChange = { onVolumeChange(it.toDouble()) }, valueRange = 0.05f..0.8f, steps = 14)
            }
        }
    }
}
