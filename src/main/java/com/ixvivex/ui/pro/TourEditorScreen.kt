/*
 * Shows an editor for one tour's slides, narration and tour-wide video settings, and keeps every
 * editable value in remembered Compose state for the life of the screen. Many values exist both as
 * a MutableState holder and as a delegated var: the holder goes to helper composables and
 * functions so they read and write the same value, and the var is used inline here. loadSlides
 * fills that state through callbacks once per tourId and then clears the loading flag. saveSlides
 * turns the current slide list and global settings into one update request. playAudio shares a
 * single MediaPlayer and a playing key across all narration clips, so only one clip plays at a
 * time.
 */
package com.ixvivex.ui.pro

import android.media.MediaPlayer
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.SlideUpdateItem
import com.ixvivex.network.SlidesUpdateRequest
import com.ixvivex.network.TourSlide
import com.ixvivex.ui.common.SnackbarManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Editor for a tour's slides, narration and global video effects.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TourEditorScreen(
    tourId: String,
    onBack: () -> Unit
) {
    val api = ApiClient.apiService
    val context = LocalContext.current
    // Coroutines launched here are cancelled when the screen leaves composition. The initial load,
    // photo uploads, toolbar actions and narration work all run in this scope, unlike the
    // back-button save.
    val scope = rememberCoroutineScope()

    // ── State ──
    val slidesState = remember { mutableStateOf<List<TourSlide>>(emptyList()) }
    // Assigning a new list through this var triggers recomposition, and helpers holding
    // slidesState see the change at once. Mutating the old list in place would not trigger it,
    // which is why the toolbar always builds a new list.
    var slides by slidesState
    val selectedIndex = remember { mutableIntStateOf(0) }
    var selectedSlideIndex by selectedIndex
    var isLoading by remember { mutableStateOf(true) }
    val isSavingState = remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Stays "en-US" until the load replaces it with the tour's enabled languages, or with the same
    // default if the tour has none.
    val narrationLanguagesState = remember { mutableStateOf(listOf("en-US")) }
    var narrationLanguages by narrationLanguagesState

    // Global effects
    val titleCardStyleState = remember { mutableStateOf("netflix") }
    var titleCardStyle by titleCardStyleState
    val transitionTypeState = remember { mutableStateOf("auto") }
    var transitionType by transitionTypeState
    val endingCardTypeState = remember { mutableStateOf("agent") }
    var endingCardType by endingCardTypeState
    val introEffectState = remember { mutableStateOf("") }
    var introEffect by introEffectState
    val outroEffectState = remember { mutableStateOf("") }
    var outroEffect by outroEffectState
    val vignetteEnabledState = remember { mutableStateOf(false) }
    var vignetteEnabled by vignetteEnabledState

    // ── Photo picker ──
    val photoPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { picked ->
            // The photo is uploaded to the tour and appended as a new slide, which is selected.
            scope.launch { uploadSlideImage(context, picked, api, tourId, isSavingState, slidesState, selectedIndex) }
        }
    }

    // ── Audio ──
    val playingKey = remember { mutableStateOf<String?>(null) }
    // Holds at most one player, owned by playAudio, which stops and releases the old player before
    // creating a new one.
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }

    // Keyed on Unit, so it is set up once and disposed only when the screen leaves composition.
    // The player holder is handed to it for that cleanup.
    DisposableEffect(Unit) { TourEditorScreenDisposeEffect(mediaPlayer) }

    // ── Load ──
    LaunchedEffect(tourId) {
        // loadSlides launches its own coroutine in scope and returns at once, so this effect body
        // ends immediately. The load itself lives as long as the screen's scope, not the effect.
        loadSlides(
            coroutine = scope,
            api = api, tourId = tourId,
            onSlidesChanged = { s -> slides = s },
            onLanguagesChanged = { l -> narrationLanguages = l },
            onTitleCardChanged = { t -> titleCardStyle = t },
            onTransitionChanged = { t -> transitionType = t },
            onEndingCardChanged = { e -> endingCardType = e },
            onIntroEffectChanged = { ie -> introEffect = ie },
            onOutroEffectChanged = { oe -> outroEffect = oe },
            onVignetteChanged = { v -> vignetteEnabled = v },
            onError = { e -> error = e },
            onLoading = { l -> isLoading = l }
        )
    }

    // Null when the list is empty or the index is past its end, for example when the tour has no
    // slides. Both the slide toolbar and the editor sections are then hidden.
    val currentSlide = slides.getOrNull(selectedSlideIndex)

    // The back button starts a save and calls onBack right away without waiting for the request;
    // the save runs in the activity's scope, so it and a failure's snackbar outlive this screen.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Edit Tour", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    SaveAndLeaveButton(onBack, (context as ComponentActivity).lifecycleScope, isSavingState, api, tourId, slidesState, titleCardStyleState,
                        introEffectState, endingCardTypeState, outroEffectState, transitionTypeState, vignetteEnabledState)()
                },
                actions = {
                    with(TopBarActionsContent(isSavingState, scope, api, tourId, slidesState, titleCardStyleState,
                        introEffectState, endingCardTypeState, outroEffectState, transitionTypeState, vignetteEnabledState)) { invoke() }
                }
            )
        }
    ) { padding ->
        if (isLoading) {
            // Loading takes precedence over an error. Since loadSlides reports an error before
            // clearing loading, the error text appears only once loading ends.
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (error != null) {
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(error!!, color = MaterialTheme.colorScheme.error)
            }
        } else {
            Column(Modifier.padding(padding).fillMaxSize()) {
                // ── Slide thumbnail strip ──
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Each thumbnail receives the selectedIndex holder, so tapping one can change
                    // the selection shared with this screen.
                    items(slides.size, contentType = TourEditorScreenItemsContentType(slides)) { index ->
                        TourEditorScreenItemsContent(slides, selectedIndex)(this, index)
                    }
                    // The upload card is always the last item, after every slide, and opens the
                    // photo picker. A picked photo is appended and selected.
                    item { with(UploadCardContent(photoPickerLauncher)) { invoke() } }
                }

                // ── Slide toolbar ──
                if (currentSlide != null) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Moves the selected slide one place earlier and keeps it selected. For
                        // example, with [A,B,C,D] and index 2, the list becomes [A,C,B,D] and the
                        // index becomes 1, still pointing at C.
                        IconButton(
                            onClick = {
                                if (selectedSlideIndex > 0) {
                                    slides = slides.toMutableList().apply {
                                        val item = removeAt(selectedSlideIndex)
                                        add(selectedSlideIndex - 1, item)
                                    }
                                    selectedSlideIndex--
                                }
                            },
                            enabled = selectedSlideIndex > 0
                        ) { Icon(Icons.Default.ChevronLeft, "Move up", modifier = Modifier.size(20.dp)) }
                        // Mirror of the move above: with [A,B,C,D] and index 1, the list becomes
                        // [A,C,B,D] and the index becomes 2, still pointing at B. The guard stops
                        // a move past the last slide.
                        IconButton(
                            onClick = {
                                if (selectedSlideIndex < slides.size - 1) {
                                    slides = slides.toMutableList().apply {
                                        val item = removeAt(selectedSlideIndex)
                                        add(selectedSlideIndex + 1, item)
                                    }
                                    selectedSlideIndex++
                                }
                            },
                            enabled = selectedSlideIndex < slides.size - 1
                        ) { Icon(Icons.Default.ChevronRight, "Move down", modifier = Modifier.size(20.dp)) }
                        Spacer(modifier = Modifier.weight(1f))
                        // Copied into a local val so the null check smart-casts it for the chip
                        // label.
                        val slideStatus = currentSlide.status
                        if (slideStatus != null) { AssistChip(onClick = {}, label = { Text(slideStatus) }) }
                        Spacer(modifier = Modifier.weight(1f))
                        // Deleting is disabled when only one slide remains, so the list never
                        // becomes empty through this button. By the time the index is clamped,
                        // slides already holds the shorter list. Deleting index 2 of three slides
                        // leaves two, and the index is clamped to 1. Deleting index 0 keeps index
                        // 0, which now selects the following slide.
                        IconButton(
                            onClick = {
                                if (slides.size > 1) {
                                    slides = slides.toMutableList().apply { removeAt(selectedSlideIndex) }
                                    selectedSlideIndex = selectedSlideIndex.coerceAtMost(slides.size - 1)
                                }
                            },
                            enabled = slides.size > 1
                        ) {
                            Icon(Icons.Default.Delete, "Delete", tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(20.dp))
                        }
                    }
                }

                HorizontalDivider()

                // ── Editor sections ──
                if (currentSlide != null) {
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // 1. Photo preview
                        item { with(SelectedSlideItem(currentSlide)) { invoke() } }

                        // 2. Details
                        item { TourSlideChips(currentSlide) }

                        // 3. Image Sources
                        item {
                            // Receives the list and a setter lambda instead of the holder. The
                            // setter replaces the whole list, which recomposes the screen.
                            ImageSourceSection(currentSlide, slides,
                                { slides = it }, selectedSlideIndex)
                        }

                        // 4. Motion Effects
                        item { MotionEffectSection(currentSlide, slidesState, selectedIndex) }
                        ColorFilterItem(currentSlide, slidesState, selectedIndex)

                        // 5. Narration (multi-language)
                        item {
                            narrationItem(narrationLanguagesState, currentSlide, slidesState, selectedIndex,
                                playingKey, mediaPlayer, scope, api, tourId)
                        }

                        // 6. Sphere View
                        item { Text("Sphere View", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }

                        // 7. Media
                        item { Text("Media", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }

                        // 8. Global effects
                        item { titleCardItem(titleCardStyleState) }
                        // The tour-wide sections get the current value and a setter, so their
                        // edits land in the same state that both save paths read.
                        item { TransitionSection(transitionType, { transitionType = it }) }
                        item { EndingCardSection(endingCardType, { endingCardType = it }) }
                        item { VignetteSection(vignetteEnabled, { vignetteEnabled = it }) }

                        // Leaves empty space below the last section so it can scroll clear of the
                        // bottom edge.
                        item { Spacer(Modifier.height(80.dp)) }
                    }
                }
            }
        }
    }
}

// ─── Load Slides ─────────────────────────────────────────────────────────────────

private fun loadSlides(
    coroutine: CoroutineScope,
    api: ApiService,
    tourId: String,
    onSlidesChanged: (List<TourSlide>) -> Unit,
    onLanguagesChanged: (List<String>) -> Unit,
    onTitleCardChanged: (String) -> Unit,
    onTransitionChanged: (String) -> Unit,
    onEndingCardChanged: (String) -> Unit,
    onIntroEffectChanged: (String) -> Unit,
    onOutroEffectChanged: (String) -> Unit,
    onVignetteChanged: (Boolean) -> Unit,
    onError: (String?) -> Unit,
    onLoading: (Boolean) -> Unit
) {
    // Runs detached from the caller. Each result arrives through its callback, and the caller's
    // state changes only through those callbacks.
    coroutine.launch {
        try {
            val tour = api.getTourDetail(tourId)
            // Every missing field falls back to the same default the screen's state started with,
            // so an absent value never replaces a shown setting with something new.
            onSlidesChanged(tour.slides ?: emptyList())
            onLanguagesChanged(tour.enabledLanguages ?: listOf("en-US"))
            onTitleCardChanged(tour.titleCardStyle ?: "netflix")
            onTransitionChanged(tour.transitionType ?: "auto")
            onEndingCardChanged(tour.endingCardType ?: "agent")
            onIntroEffectChanged(tour.introEffect ?: "")
            onOutroEffectChanged(tour.outroEffect ?: "")
            onVignetteChanged(tour.vignette ?: false)
        } catch (e: Exception) {
            // If the request throws, none of the change callbacks above run, and the screen keeps
            // its initial defaults behind the error text.
            onError(e.message ?: "Failed to load tour")
        }
        // Outside the try, so loading ends after both success and failure.
        onLoading(false)
    }
}

// ─── Save Slides ─────────────────────────────────────────────────────────────────

internal fun saveSlides(
    scope: CoroutineScope,
    onSavingChanged: (Boolean) -> Unit,
    api: ApiService,
    tourId: String,
    slidesModel: List<TourSlide>,
    titleCardStyle: String, introEffect: String,
    endingCardType: String, outroEffect: String,
    transitionType: String, vignetteEnabled: Boolean
) {
    // Called before launching, so the saving flag is already true when this function returns,
    // before the request starts.
    onSavingChanged(true)
    scope.launch {
        try {
            // Slides are sent in their current list order, so reordering on screen is saved
            // through this order. A missing imageUrl is sent as an empty string; the other listed
            // fields are passed through unchanged, and fields such as status are not sent.
            val items = slidesModel.map { slide ->
                SlideUpdateItem(
                    imageUrl = slide.imageUrl ?: "",
                    imageSource = slide.imageSource,
                    isPanorama = slide.isPanorama,
                    panoramaEffect = slide.panoramaEffect,
                    motionEffect = slide.motionEffect,
                    colorFilter = slide.colorFilter,
                    narrationText = slide.narrationText,
                    narrationTexts = slide.narrationTexts
                )
            }
            // One request carries every slide together with all tour-wide settings.
            api.updateSlides(tourId, SlidesUpdateRequest(
                slides = items,
                titleCardStyle = titleCardStyle,
                introEffect = introEffect,
                endingCardType = endingCardType,
                outroEffect = outroEffect,
                transitionType = transitionType,
                vignette = vignetteEnabled
            ))
        } catch (_: Exception) {
            // A failure only shows a snackbar; the edited state on screen is kept as it is.
            SnackbarManager.show("Failed to save slides")
        }
        // Runs after both success and failure, so the saving flag is always cleared once the
        // attempt ends.
        onSavingChanged(false)
    }
}

// ─── Audio ───────────────────────────────────────────────────────────────────────

// Toggles playback: the same key stops the clip, another key replaces it
internal fun playAudio(playingKey: MutableState<String?>, mediaPlayer: MutableState<MediaPlayer?>, url: String, key: String) {
    // Tapping the key that is already playing stops and releases its player and clears both
    // holders, so nothing is playing afterwards.
    if (playingKey.value == key) {
        mediaPlayer.value?.stop()
        mediaPlayer.value?.release()
        mediaPlayer.value = null
        playingKey.value = null
        return
    }
    // A different key first stops and releases any current player, so two clips never play
    // together.
    mediaPlayer.value?.stop()
    mediaPlayer.value?.release()
    // prepareAsync returns at once. Playback begins in the prepared listener, not in this call.
    val player = MediaPlayer().apply {
        setDataSource(url)
        prepareAsync()
        setOnPreparedListener { start() }
        // When a clip finishes, only the key is cleared. The finished player stays in mediaPlayer
        // until the next call or disposal releases it, and a later tap on the same key starts it
        // afresh.
        setOnCompletionListener { playingKey.value = null }
    }
    mediaPlayer.value = player
    // The key is set right away, before playback actually starts, so the screen treats the clip as
    // playing while it is still preparing.
    playingKey.value = key
}
