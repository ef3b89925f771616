/*
 * Tests creating virtual tours: manual and MLS entry in the create flow, the tours grid with load
 * retry and delete, creating a tour for a chosen listing, and the functions behind them.
 * VirtualToursTest walks the whole app against the server. It breaks requests by emptying
 * ApiClient.cookieJar and restoring cookies it copied. It also calls createTour and
 * VirtualTourRepository directly, checking the order and content of requests recorded by a
 * fakeApi. TourGridCardTest draws single composables. photoUri, pickPhoto and the screen-size
 * qualifiers are internal helpers used by other test classes in the package.
 */
package com.ixvivex.ui.pro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.ScreenTest
import com.ixvivex.fakeApi
import com.ixvivex.gone
import com.ixvivex.data.VirtualTourRepository
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.ImageUploadResponse
import com.ixvivex.network.ManualPropertyData
import com.ixvivex.network.VirtualTourCreateRequest
import com.ixvivex.network.VirtualTourCreateResponse
import com.ixvivex.network.VirtualTourData
import com.ixvivex.network.VirtualTourListItem
import com.ixvivex.network.VirtualTourPatchRequest
import com.ixvivex.network.ValidateListingProperty
import com.ixvivex.network.ValidateListingResponse
import com.ixvivex.network.VirtualTourPatchResponse
import com.ixvivex.shows
import com.ixvivex.useApi
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream

/** J15: making virtual tours (Tours tab, pro_virtual_tours, create_tour_flow, select_listing_for_tour -> create_tour). */
@Config(qualifiers = TALL_SCREEN)
class VirtualToursTest : AppTest(ApiServerRule.PRO_PHONE) {
    @Test
    fun makesTourFromMlsListingAfterManualAndInvalidTries() {
        waitForText("Tours")
        compose.onNodeWithText("Tours").performClick()
        compose.onNodeWithContentDescription("Create tour").performClick()
        waitForText("Property Source")
        // Manual entry needs an address and a photo.
        compose.onNodeWithText("Address *").performTextInput("12 Elm St")
        // With an address but no photo, creation stays disabled.
        compose.onNodeWithText("Create 3D Tour").assertIsNotEnabled()
        // The last child of the list with a scroll-to-index action starts the picker, which
        // pickPhoto then answers.
        compose.onNode(hasScrollToIndexAction()).onChildren().onLast().performClick()
        pickPhoto("front")
        waitForText("1 photo(s) selected")
        compose.onNodeWithText("Create 3D Tour").assertIsEnabled()
        // An MLS id must validate first.
        compose.onNodeWithText("MLS Listing").performClick()
        compose.onNodeWithText("Enter Listing ID").performTextInput("NOPE-1")
        compose.onNodeWithText("Validate").performClick()
        // An unknown id is refused, and creation stays disabled until an id validates.
        waitForText("Listing not found")
        compose.onNodeWithText("Create 3D Tour").assertIsNotEnabled()
        // Replaces the refused id in the same field, matched by the text it now holds.
        compose.onNodeWithText("NOPE-1").performTextReplacement("L1004")
        compose.onNodeWithText("Validate").performClick()
        waitForText("2307 Cedar Bend")
        compose.onNodeWithText("Austin, TX").assertExists()
        compose.onNodeWithText("Luxury").performClick()
        compose.onNodeWithText("Create 3D Tour").performClick()
        waitForText("Edit Tour")
        compose.onNodeWithContentDescription("Back").performClick()
        // Back from the new tour's editor leads to the tours list, where the created tour shows
        // its full address.
        waitForText("2307 Cedar Bend, Austin, TX 78758")
        // Only one card, the new one, may carry the Luxury template label.
        compose.onAllNodesWithText("Luxury").assertCountEquals(1)
    }

    @Test
    fun toursScreenRetriesLoadAndKeepsTourWhenDeleteFails() {
        openFromDashboard("Virtual Tours")
        val address = "1204 Oak Hollow Dr, Austin, TX 78704"
        waitForText("Delete")
        val url = server.url.toHttpUrl()
        val cookies = ApiClient.cookieJar.loadForRequest(url)
        // With no cookies the delete request is refused. The card must stay, and the refresh must
        // fail with Retry instead of showing a stale list.
        ApiClient.cookieJar.clear()
        confirmDelete()
        compose.onNodeWithText(address).assertExists()
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitForText("Retry")
        compose.onNodeWithText(address).assertDoesNotExist()
        // Saving back the copied cookies lets Retry and the second delete succeed.
        ApiClient.cookieJar.saveFromResponse(url, cookies)
        compose.onNodeWithText("Retry").performClick()
        waitForText(address)
        confirmDelete()
        compose.gone(address)
        compose.onNodeWithContentDescription("Refresh").performClick()
        // After the one seeded tour is deleted, a refresh must show the empty state.
        waitForText("No virtual tours yet")
    }

    @Test
    fun createsTourForSelectedListingWithTwoPhotos() {
        openFromDashboard("Create Tour from Listing")
        waitForText("Create Virtual Tour")
        // Taps the first listing's button.
        compose.onAllNodesWithText("Create Virtual Tour").onFirst().performClick()
        waitForText("Listing L1004")
        for (name in listOf("kitchen", "porch")) {
            compose.onNodeWithText("+").performClick()
            pickPhoto(name)
        }
        waitForText("2 photo(s) selected")
        // The click action tells the button apart from any plain text that reads "Create Tour".
        compose.onNode(hasText("Create Tour") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("View Tour (None)").fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithText("View Tour (None)").onFirst().performClick()
        waitForText("Slides (2)")
    }

    @Test
    fun createTourMakesTheTourBeforeUploadingAndReportsRefusals() = runBlocking {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // Postfix decrement: the first failUploads uploads throw, and later ones succeed. With 1,
        // the first photo fails and the second returns a path.
        var failUploads = 1
        val api = fakeApi(calls) { name, args ->
            when (name) {
                "createVirtualTour" -> if ((args[0] as VirtualTourCreateRequest).template == "bad") {
                    VirtualTourCreateResponse(false, null, "Listing not found")
                } else VirtualTourCreateResponse(true, VirtualTourData("t9", "vt-9"), null)
                "uploadImage" -> if (failUploads-- > 0) throw IllegalStateException("offline") else ImageUploadResponse("/uploads/${args[0]}.jpg", null)
                else -> VirtualTourPatchResponse(true, null)
            }
        }
        val photos = listOf(photoUri("a"), photoUri("b"))
        // Manual: created first, a failed upload is left out of the patch.
        assertEquals("t9" to null, create(api, manual = true, photos = photos, price = "450000"))
        // The tour is created before any upload, both photos are tried, and then one patch is
        // sent.
        assertEquals(listOf("createVirtualTour", "uploadImage", "uploadImage", "updateVirtualTour"), calls.map { it.first })
        // The address is trimmed, the price text is parsed to 450000.0, and the blank fields are
        // left out of the request.
        assertEquals(VirtualTourCreateRequest(template = "modern", propertySource = "manual",
            manualPropertyData = ManualPropertyData(address = "12 Elm St", price = 450000.0)), calls[0].second[0])
        // Only the upload that succeeded is listed in the patch.
        assertEquals(VirtualTourPatchRequest(selectedImages = listOf("/uploads/t9.jpg")), calls[3].second[1])
        // No upload succeeds: no patch, the tour still opens.
        calls.clear(); failUploads = 2
        assertEquals("t9" to null, create(api, manual = true, photos = listOf(photoUri("c"), photoUri("d"))))
        // With both uploads failing, no patch is sent. The created id is still returned, so the
        // tour opens.
        assertEquals(listOf("createVirtualTour", "uploadImage", "uploadImage"), calls.map { it.first })
        // MLS: the trimmed id, nothing uploaded.
        calls.clear()
        assertEquals("t9" to null, create(api, manual = false, listingId = " L1004 "))
        // Only the create call is made, with the trimmed id and the MLS source.
        assertEquals(listOf(VirtualTourCreateRequest(listingId = "L1004", template = "modern", propertySource = "mls")), calls.map { it.second[0] })
        // A refusal shows the server's reason and opens nothing.
        assertEquals(null to "Listing not found", create(api, manual = false, template = "bad"))
    }

    @Test
    fun repositoryFailsOnRefusalsAndSkipsUnreadablePhotos() = runBlocking {
        val repo = VirtualTourRepository(compose.activity)
        // A refused creation becomes a failure carrying the server's reason as its message.
        assertEquals("Listing not found", repo.createTour("NOPE-1", "modern").exceptionOrNull()?.message)
        // No supplier is registered for this Uri, so reading it fails.
        val unreadable = Uri.parse("content://test.photos/missing")
        // The unreadable photo is skipped and the readable one uploads, so the call succeeds. The
        // tour then holds one selected image.
        assertTrue(repo.uploadImages("tour1", listOf(unreadable, photoUri("ok"))).isSuccess)
        assertEquals(1, ApiClient.apiService.getTourDetail("tour1").selectedImages?.size)
        // If every photo is unreadable, nothing uploads, and the call fails with this message.
        assertEquals("No images were successfully uploaded", repo.uploadImages("tour1", listOf(unreadable)).exceptionOrNull()?.message)
        // An unknown tour id makes the upload fail.
        assertTrue(repo.uploadImages("nope", listOf(photoUri("x"))).isFailure)
    }

    private fun openFromDashboard(link: String) {
        waitForText(link)
        compose.onNodeWithText(link).performClick()
    }

    private fun confirmDelete() {
        compose.onNodeWithText("Delete").performClick()
        // The first Delete is on the card and opens the dialog. The one inside the dialog
        // confirms.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        // Waits for the dialog to close, so a refused delete is checked only after the attempt has
        // ended.
        compose.gone("Delete tour?")
    }

    /**
     * Runs the create flow's function with fixed field values and returns the created id and the
     * error text. Exactly one of them is expected to be set.
     */
    private suspend fun create(
        api: ApiService, manual: Boolean, photos: List<Uri> = emptyList(), listingId: String = "",
        price: String = "", template: String = "modern",
    ): Pair<String?, String?> {
        var created: String? = null
        val error = mutableStateOf<String?>(null)
        // Short form for the many string states the function takes by position.
        val s = { v: String -> mutableStateOf(v) }
        // The address is passed with spaces around it, and another field as a single space, to
        // show that trimming and blank-dropping happen inside createTour.
        createTour(api, { created = it }, mutableStateOf(manual), s(""), s(template), s(" 12 Elm St "), s(" "), s(""),
            s(price), s(""), s(""), s(""), s(""), error, mutableStateOf(true), mutableStateOf(photos),
            ApplicationProvider.getApplicationContext(), s(listingId))
        return created to error.value
    }
}

/** The tours grid's card: its status badge and template label; the create flow's listing check. */
class TourGridCardTest : ScreenTest() {
    @Test
    fun aValidationAnswerForAnIdEditedSinceIsDropped() {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val answer = CompletableDeferred<Any?>()
        // Every call answers with the same deferred, so the validation stays pending until the
        // test completes it.
        useApi(fakeApi(calls) { _, _ -> answer })
        compose.setContent { CreateTourFlow(onCreated = {}, onBack = {}) }
        compose.onNodeWithText("MLS Listing").performClick()
        compose.onNodeWithText("Enter Listing ID").performTextInput("L1004")
        compose.onNodeWithText("Validate").performClick()
        compose.waitUntil { calls.size == 1 }
        // The id is edited while the validation is still pending.
        compose.onNodeWithText("L1004").performTextReplacement("L1005")
        // The answer arrives for L1004 after the field reads L1005. It must be ignored, so no
        // address shows and creation stays disabled.
        answer.complete(ValidateListingResponse(true, ValidateListingProperty("L1004", "2307 Cedar Bend", "Austin", "TX", null, null, null), null))
        compose.shows("Validate")
        compose.onNodeWithText("2307 Cedar Bend").assertDoesNotExist()
        compose.onNodeWithText("Create 3D Tour").assertIsNotEnabled()
    }

    @Test
    fun tourGridCardShowsProcessingBeforeReadyBeforeError() {
        // The id combines both statuses, so the four cards are distinct. Only the narration
        // status, video status and template vary.
        fun tour(narration: String?, video: String?, template: String?) =
            VirtualTourListItem("t-$narration-$video", "vt", null, null, template, true, null, narration, video, 3, 0, null)
        compose.setContent {
            Column {
                TourGridCard(tour("processing", "ready", "full_property_tour"), {})
                TourGridCard(tour("error", "ready", "drone_flyover"), {})
                TourGridCard(tour(null, "error", null), {})
                TourGridCard(tour("ready", "none", null), {})
            }
        }
        // Each status label and each template label must appear on exactly one of the four cards.
        for (label in listOf("Generating...", "Ready", "Error", "Draft", "Full Tour", "Drone flyover")) {
            compose.onAllNodesWithText(label).assertCountEquals(1)
        }
    }
}

/** A content Uri whose bytes the content resolver serves, afresh on each read. */
internal fun photoUri(name: String): Uri = Uri.parse("content://test.photos/$name").also {
    // The supplier builds a new stream on every call, so one Uri can be read by more than one
    // upload.
    shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver)
        .registerInputStreamSupplier(it) { ByteArrayInputStream(byteArrayOf(-1, -40, -1, 0, 1, 2)) }
}

/** Answers the picker the screen started last with one photo. */
internal fun AppTest.pickPhoto(name: String) {
    // Idling first makes sure the screen has launched its picker before the next started activity
    // is read.
    compose.waitForIdle()
    val started = shadowOf(compose.activity).nextStartedActivityForResult
    // Answers that launch with RESULT_OK and a new photo Uri, as a picker would.
    shadowOf(compose.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photoUri(name)))
}

/** A screen on which every list of these jobs fits, so no test has to scroll. */
internal const val TALL_SCREEN = "w1000dp-h3000dp"

/** A screen wide enough for a dialog with a text field: narrower, such a dialog never lets Compose idle in this host. */
internal const val WIDE_SCREEN = "w600dp-h1400dp"
