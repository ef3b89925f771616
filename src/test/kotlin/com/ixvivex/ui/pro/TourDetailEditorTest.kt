/*
 * Covers finishing a virtual tour: the tour detail's stats and settings, video generation with its
 * progress banner and notification, the slide editor, and the preview. TourDetailEditorTest runs
 * the whole app against the seeded tour, reading the server's copy through the tour helper to
 * confirm each save. It advances the Compose main clock to step the 8-second task polling. Other
 * tests call the screen's functions directly: updateTourVideo, updateNarrations, playAudio and
 * uploadSlideImage. They pass hand-made state holders and a fakeApi that records each call's name
 * and arguments, then assert on those records. TourDetailPartsTest draws StatsRow, ProgressBanner,
 * TourDetailScreen and TourEditorScreen alone, with answers built from JSON or thrown as failures.
 */
package com.ixvivex.ui.pro

import com.ixvivex.fakeApi
import android.app.NotificationManager
import android.content.ClipboardManager
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.gson.Gson
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.ScreenTest
import com.ixvivex.network.ApiClient
import com.ixvivex.network.NarrationUpdateRequest
import com.ixvivex.network.NarrationUpdateResponse
import com.ixvivex.network.TourBackgroundMusic
import com.ixvivex.network.TourDetailResponse
import com.ixvivex.network.TourSettingsResponse
import com.ixvivex.network.TourSettingsUpdate
import com.ixvivex.network.TourSlide
import com.ixvivex.network.TourTaskCreateRequest
import com.ixvivex.network.TourTaskCreateResponse
import com.ixvivex.network.TourTaskProgress
import com.ixvivex.network.TourTasksResponse
import com.ixvivex.shows
import com.ixvivex.ui.common.SnackbarManager
import com.ixvivex.ui.consumer.snackbarOf
import com.ixvivex.useApi
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** J16: finishing virtual tours (tour_detail, tour_editor, tour_preview). */
@Config(qualifiers = TALL_SCREEN)
class TourDetailEditorTest : AppTest(ApiServerRule.PRO_PHONE) {
    private val address = "1204 Oak Hollow Dr, Austin, TX 78704"

    @Test
    fun finishesSeededTourThroughDetailEditorAndPreview() {
        waitForText("Tours")
        compose.onNodeWithText("Tours").performClick()
        waitForText(address)
        compose.onNodeWithText(address).performClick()
        waitForText("Conv.")
        compose.onNodeWithText("2.7%").assertExists() // 1 lead over 37 views
        tap("Guy (calm)")
        tap("Cinematic Strings")
        tap("Save")
        waitForText("Settings saved")
        // The voice and track are read back from the server, not from the screen. This proves Save
        // sent both: the preset as a language-to-voice map and the music by its track id.
        assertEquals(mapOf("en-US" to "en-US-guy") to "cinematic", tour().let { it.voicePresets to it.backgroundMusic?.trackId })
        compose.onNodeWithContentDescription("Copy tour URL").performClick()
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("https://tours.example/idx/tour/vt-1001", clip.getItemAt(0).text)

        // Generate: the banner names each step the renderer reports, polled every 8 s.
        tap("Generate video")
        waitForText("Analyzing images...")
        // The main clock moves on by one polling interval. Each step lets the screen fetch the
        // task again, and the server reports the next step.
        compose.mainClock.advanceTimeBy(8_000)
        waitForText("Rendering video...")
        compose.mainClock.advanceTimeBy(8_000)
        waitForText("Video is ready!")
        // Exactly one notification must be posted when the video is ready. Its content intent
        // carries the deep link that opens this tour's preview.
        val notification = shadowOf(compose.activity.getSystemService(NotificationManager::class.java)!!).allNotifications.single()
        val link = shadowOf(notification.contentIntent).savedIntent
        assertEquals("mlsportal://tour/preview/vt-1001", link.dataString)
        waitForText("Video Preview")
        // The player lives in an Android VideoView, not in Compose nodes, so the view tree is
        // walked to read the Uri it was given.
        assertTrue(videoUris().single()!!.endsWith("/media/tour.mp4"))
        compose.mainClock.advanceTimeBy(5_000)

        // Editor: move slide 3 left, Warm, 3D Zoom, narration; Save; a later change is saved by back.
        tap("Edit Slides")
        waitForEditor()
        compose.onNodeWithText("3").performClick()
        // Moving slide 3 up puts it at index 1. That is why the save is checked on slides[1] and
        // why the slide is reopened as "2".
        compose.onNodeWithContentDescription("Move up").performClick()
        tap("Warm"); tap("3D Zoom")
        compose.onNode(hasSetTextAction()).performTextInput("Kitchen with an island.")
        compose.onNodeWithText("Save").performClick()
        // Polls the server until the moved slide holds all three edits, since Save answers
        // asynchronously.
        compose.waitUntil(10_000) { tour().slides!![1].let { it.colorFilter == "warm" && it.motionEffect == "3d-zoom" && it.narrationTexts?.get("en-US") == "Kitchen with an island." } }
        // This change is never saved with the button. It reaches the server only through the save
        // that Back triggers.
        tap("Star Wars")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitUntil(10_000) { tour().titleCardStyle == "starwars" }
        tap("Edit Slides")
        waitForEditor()
        compose.onNodeWithText("2").performClick()
        // All three chips chosen earlier must come back selected after the editor loads the tour
        // again.
        for (chip in listOf("Warm", "3D Zoom", "Star Wars")) compose.onNode(hasText(chip)).assertIsSelected()
        compose.onNode(hasSetTextAction()).assertTextEquals("Kitchen with an island.")
        tap("+")
        pickPhoto("garden")
        // Adding the garden photo makes a fourth slide, whose number label then appears.
        waitForText("4")
        // Deleting three of the four slides leaves one, and the last slide's Delete must be
        // disabled.
        repeat(3) { compose.onNodeWithContentDescription("Delete").performClick() }
        compose.onNodeWithContentDescription("Delete").assertIsNotEnabled()

        // Preview Tour plays the video.
        compose.onNodeWithContentDescription("Back").performClick()
        tap("Preview Tour")
        waitForText("Tour Preview")
        compose.waitUntil(10_000) { videoUris().singleOrNull()?.endsWith("/media/tour.mp4") == true }
    }

    @Test
    fun videoAndNarrationRequestsCarryTheEditedValues() = runBlocking {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        var settingsFail = false
        // Answers by method name. Settings calls succeed or fail on the settingsFail flag, and
        // task creation returns task1. Any other call is treated as a narration update, which
        // fails only for en-US.
        val api = fakeApi(calls) { name, args ->
            when (name) {
                "updateTourSettings" -> if (settingsFail) throw IllegalStateException("HTTP 500") else TourSettingsResponse(true, null)
                "createTourTask" -> TourTaskCreateResponse(true, "task1", null)
                else -> if ((args[1] as NarrationUpdateRequest).lang == "en-US") throw IllegalStateException("down") else NarrationUpdateResponse(true, null)
            }
        }
        val status = mutableStateOf("none"); val polling = mutableStateOf(false)
        val error = mutableStateOf<String?>(null); val busy = mutableStateOf(true)
        // Template, active flag, voice, track and volume go in as state. The last four holders are
        // the outputs the call writes back.
        updateTourVideo(api, "tour1", mutableStateOf("luxury"), mutableStateOf(false), mutableStateOf<String?>("en-US-guy"),
            mutableStateOf<String?>("cinematic"), mutableStateOf(0.5), status, polling, error, busy)
        val formats = listOf("landscape", "portrait")
        // The first recorded call is the settings update. Its second argument must carry all the
        // edited values, with 1080p and both formats added.
        assertEquals(TourSettingsUpdate(template = "luxury", isActive = false, voicePresets = mapOf("en-US" to "en-US-guy"),
            backgroundMusic = TourBackgroundMusic("cinematic", 0.5), videoResolution = "1080p", videoFormats = formats), calls[0].second[1])
        assertEquals(TourTaskCreateRequest("update_video", formats), calls[1].second[1])
        // After a queued task: status "queued", polling on, busy off and no error.
        assertEquals(listOf("queued", true, false, null), listOf(status.value, polling.value, busy.value, error.value))
        // Refused settings: no task, no polling; no voice or track sends neither.
        calls.clear(); settingsFail = true; polling.value = false; busy.value = true
        updateTourVideo(api, "tour1", mutableStateOf("modern"), mutableStateOf(true), mutableStateOf<String?>(null),
            mutableStateOf<String?>(null), mutableStateOf(0.3), status, polling, error, busy)
        // Exactly one recorded call means the refused settings stopped the task request. The null
        // voice and track must reach the request as null fields.
        val sent = calls.single().second[1] as TourSettingsUpdate
        assertEquals(listOf(null, null), listOf(sent.voicePresets, sent.backgroundMusic))
        assertEquals(listOf(false, false, "HTTP 500"), listOf(polling.value, busy.value, error.value))
        // Regenerate All: one request a language, blank skipped, a failure doesn't stop the rest.
        calls.clear()
        val slide = TourSlide("u", "listing", false, null, null, null, "Welcome", mapOf("es-ES" to "Bienvenido", "fr-FR" to " "),
            null, null, null, "auto", "none", "done")
        // The arguments are the three languages and slide index 2. en-US has no entry in
        // narrationTexts, so it sends the slide's "Welcome". es-ES sends its own text, and fr-FR's
        // blank text is skipped.
        updateNarrations(mutableStateOf(listOf("en-US", "es-ES", "fr-FR")), slide, api, "tour1", mutableIntStateOf(2))
        // The en-US request is still recorded although it threw, and the es-ES request after it
        // was sent anyway.
        assertEquals(listOf(NarrationUpdateRequest(2, "Welcome", "en-US"), NarrationUpdateRequest(2, "Bienvenido", "es-ES")),
            calls.map { it.second[1] })
    }

    @Test
    fun playAudioTogglesOneSharedPlayer() {
        val (a, b) = listOf("http://media.test/a.wav", "http://media.test/b.wav")
        // Gives each Uri a 1000 ms length, so the shadow player can prepare, start and later
        // complete without real audio.
        listOf(a, b).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(1000, 0)) }
        val key = mutableStateOf<String?>(null)
        val player = mutableStateOf<MediaPlayer?>(null)
        playAudio(key, player, a, "0-en-US")
        // Idling the main looper runs the prepare and start callbacks before the player's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val first = player.value!!
        assertEquals(listOf("0-en-US", ShadowMediaPlayer.State.STARTED), listOf(key.value, shadowOf(first).state))
        playAudio(key, player, b, "1-en-US")
        shadowOf(Looper.getMainLooper()).idle()
        // A second Uri releases the first player, driving it to END. Only one player is kept in
        // the shared state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertEquals(listOf("1-en-US", ShadowMediaPlayer.State.STARTED), listOf(key.value, shadowOf(player.value!!).state))
        // Two seconds passes the 1000 ms length, so the completion callback runs and clears the
        // playing key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(key.value) // played to the end
        playAudio(key, player, b, "1-en-US")
        // Calling twice with the same key starts the clip and then stops it, leaving both the key
        // and the player empty.
        playAudio(key, player, b, "1-en-US")
        assertEquals(listOf(null, null), listOf(key.value, player.value))
    }

    private fun tap(text: String) = compose.onNode(hasText(text)).performClick()

    /**
     * The "Move up" buttons appear only once the slides have loaded, so they mark an editor ready
     * to use.
     */
    private fun waitForEditor() = compose.waitUntil(10_000) {
        compose.onAllNodesWithContentDescription("Move up").fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Reads the server's copy of the tour, so assertions see what was saved and not what the
     * screen shows.
     */
    private fun tour() = runBlocking { ApiClient.apiService.getTourDetail("tour1") }

    /**
     * Depth-first walk from the decor view, collecting every VideoView's Uri in tree order,
     * including ones hosted inside Compose.
     */
    private fun videoUris(): List<String?> = buildList {
        fun walk(v: View) {
            if (v is VideoView) add(shadowOf(v).videoURIString)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(compose.activity.window.decorView)
    }
}

/** The figures and task labels the tour detail derives from the server's answer. */
class TourDetailPartsTest : ScreenTest() {
    @Test
    fun statsAndBannerShowDerivedValues() {
        fun tour(json: String) = Gson().fromJson(json, TourDetailResponse::class.java)
        val labels = mapOf("analyze" to "Analyzing images...", "upload" to "Uploading...", "tts" to "Synthesizing audio...",
            "video" to "Rendering video...", "translate" to "Translating...", "narrate" to "Generating narration...", null to "Processing...")
        compose.setContent {
            Column {
                // Zero views with two leads must show 0%, not a division by zero.
                StatsRow(tour("""{"views":0,"leads":[{},{}]}"""))
                // 3 leads over 200 views is 0.015, shown as 1.5%.
                StatsRow(tour("""{"views":200,"leads":[{},{},{}]}"""))
                // Draws one banner per step key, including null, which must fall back to
                // "Processing...".
                labels.keys.forEach { ProgressBanner(TourTaskProgress(it, null, null), null) }
            }
        }
        compose.onNodeWithText("0%").assertExists()
        compose.onNodeWithText("1.5%").assertExists()
        labels.values.forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    @Config(qualifiers = TALL_SCREEN)
    fun regenerateTracksTheNewTaskPastAnEarlierRunsCompletedOne() {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // The first poll lists only the earlier run's completed task. The second adds the new
        // pending task at its analyze step. Each poll removes one answer from the queue.
        val polls = ArrayDeque(listOf("""{"tasks":[{"status":"completed"}],"summary":{"pending":0,"processing":0,"completed":1}}""",
            """{"tasks":[{"status":"completed"},{"status":"pending","progress":{"step":"analyze"}}],"summary":{"pending":1,"completed":1}}"""))
        useApi(fakeApi(calls) { name, _ ->
            when (name) {
                "getTourDetail" -> Gson().fromJson("""{"id":"tour1","videoStatus":"ready"}""", TourDetailResponse::class.java)
                "updateTourSettings" -> TourSettingsResponse(true, null)
                "createTourTask" -> TourTaskCreateResponse(true, "task2", null)
                "getTourTasks" -> Gson().fromJson(polls.removeFirst(), TourTasksResponse::class.java)
                else -> throw IOException("offline")
            }
        })
        compose.setContent { TourDetailScreen("tour1", {}) }
        compose.shows("Regenerate video"); compose.onNodeWithText("Regenerate video").performClick()
        // The first poll lists only the earlier run's task: not finished, the banner stays.
        compose.shows("Processing..."); compose.waitUntil { calls.any { it.first == "getTourTasks" } }
        // The earlier run's completed task must not count as the new video being done. No video is
        // fetched, and the banner stays up.
        assertTrue(calls.none { it.first == "getTourVideo" }); compose.shows("Processing...")
        // The next poll returns the queued second answer, and the banner changes to the new task's
        // step.
        compose.mainClock.advanceTimeBy(8_000)
        compose.shows("Analyzing images...")
    }

    @Test
    fun failedUploadAndSlideSaveOnBackAreShown() {
        // Only the tour detail answers, with an empty tour. Every other call fails as offline.
        val api = fakeApi { name, _ -> if (name == "getTourDetail") Gson().fromJson("{}", TourDetailResponse::class.java) else throw IOException("offline") }
        assertEquals("Failed to upload image", snackbarOf {
            // The states passed in are busy, the slide list and the slide index. snackbarOf
            // returns the message the upload failure posts.
            uploadSlideImage(compose.activity, photoUri("a"), api, "tour1", mutableStateOf(true), mutableStateOf(emptyList()), mutableIntStateOf(0))
        })
        // Back closes the editor at once: the save still ends, and its failure shows after.
        useApi(api)
        val open = mutableStateOf(true)
        // The editor stays drawn only while open is true. Its back callback sets open to false, so
        // a closed editor leaves the composition.
        compose.setContent { if (open.value) TourEditorScreen("tour1") { open.value = false } }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForIdle()
        assertEquals(false, open.value)
        // The save that Back starts finishes after the editor is gone, and its failure still
        // reaches the shared snackbar host.
        assertEquals("Failed to save slides", SnackbarManager.hostState.currentSnackbarData?.visuals?.message)
        // Dismissed so the snackbar does not stay in SnackbarManager's host state.
        compose.runOnIdle { SnackbarManager.hostState.currentSnackbarData?.dismiss() }
        compose.waitForIdle()
    }
}
