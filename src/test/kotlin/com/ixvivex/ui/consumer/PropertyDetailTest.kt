/*
 * Tests the property detail screen reached from the guest's search results. One test covers the
 * share text, mortgage estimate, Virtual Realtor context, the recorded view and the guest's
 * sign-in prompt. Another puts a partial fake API into ApiClient to check the contact sheet's
 * validation and captcha, the lead it sends and the contact details it remembers. The lead is then
 * checked on the server as the professional. monthlyPayment and the Virtual Realtor context
 * encoding are also tested directly.
 */
package com.ixvivex.ui.consumer

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.ContactInfoStore
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadCreateRequest
import com.ixvivex.network.OtpSendRequest
import com.ixvivex.network.PropertyDetailData
import com.ixvivex.ui.ai.fromUtf8Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** J4: property_detail/{listingId}, reached from a browse search result (L1004, 2307 Cedar Bend, Paula's listing). */
class PropertyDetailTest : AppTest() {
    private fun openCedarBend() {
        waitForText("2307 Cedar Bend", substring = true)
        tap("2307 Cedar Bend")
        waitForText("Contact Agent")
        compose.onNodeWithText("Austin, TX 78758").assertExists()
    }

    @Test
    fun browseResultOpensDetailWithEstimateVirtualRealtorAndOneView() {
        openCedarBend()
        compose.onNodeWithText("$429,000").assertExists()
        compose.onNodeWithContentDescription("Share").performClick()
        // Share starts a chooser. The text to share is in the intent wrapped under EXTRA_INTENT.
        val share = shadowOf(compose.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("2307 Cedar Bend, Austin, TX 78758 - $429,000", share.getStringExtra(Intent.EXTRA_TEXT))
        // 6% over 30 years on $429,000 is 429000 / 300000 × 1798.65 ≈ $2,572 a month.
        compose.onNodeWithText("Rate %").performTextInput("6")
        compose.onNodeWithText("Years").performTextInput("30")
        waitForText("Monthly payment: $2,572")

        compose.onNodeWithText("Virtual Realtor").performClick()
        waitForText("Listing L1004, 2307 Cedar Bend, Austin, TX 78758, $429,000, 3 beds, 2.5 baths", substring = true)
        compose.activity.onBackPressedDispatcher.onBackPressed()
        waitForText("Contact Agent")
        val raw = runBlocking { ApiClient.apiService.getPropertyDetail("L1004") }.property!!.raw!!
        // Opening the detail once records one view, read from the listing's raw fields.
        assertEquals(1.0, raw["ViewCount"])

        compose.onNodeWithContentDescription("Favorite").performClick()
        waitForText("Sign in required")
        compose.onNodeWithText("Sign In").performClick()
        waitForText("Send Code")
    }

    @Test
    fun contactSheetRefusesBlankNameSendsTheLeadAndRemembersTheContact() {
        val sent = mutableListOf<LeadCreateRequest>()
        val real = ApiClient.apiService
        // Recording the view fails and the detail still opens. createLead calls the real server
        // and records only requests it accepted.
        val api = object : ApiService by real {
            override suspend fun recordPropertyView(listingId: String): Unit = throw IOException("views down")
            override suspend fun createLead(request: LeadCreateRequest) = real.createLead(request).also { sent += request }
        }
        ApiClient::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, api)
        openCedarBend()
        tap("Contact Agent")
        waitForText("Your Name *")
        // With a blank name the sheet refuses and sends nothing.
        tap("Done")
        waitForText("Please enter your name")
        assertTrue(sent.isEmpty())

        compose.onNodeWithText("Your Name *").performTextInput(" Ann Test ")
        compose.onNodeWithText("Phone").performTextInput("5125550199")
        compose.onNodeWithText("Answer").performTextInput("0")
        tap("Done")
        waitForText("Incorrect answer, please try again")
        // Reads the two numbers of the shown question and answers with their sum.
        val (a, b) = Regex("What is (\\d+) \\+ (\\d+)\\?").find(texts().joinToString("\n"))!!.destructured
        compose.onNodeWithText("Answer").performTextReplacement("${a.toInt() + b.toInt()}")
        tap("Done")
        waitForText("Message sent to the agent")
        // The snackbar host is process-wide: let this one time out so the next test starts without it.
        compose.mainClock.advanceTimeBy(5_000)
        compose.waitUntil { compose.onAllNodesWithText("Message sent to the agent").fetchSemanticsNodes().isEmpty() }

        val lead = sent.last()
        // The name is sent trimmed, with the listing's agent id A100, and the expected captcha
        // answer equals the sum.
        assertEquals(listOf("L1004", "Ann Test", "5125550199", "info_request", "property_page", "A100", "${a.toInt() + b.toInt()}"),
            listOf(lead.listingId, lead.name, lead.phone, lead.type, lead.source, lead.listAgentMlsId, lead.captchaExpected))
        assertEquals(lead.captchaExpected, lead.captchaAnswer)
        // The empty email field is sent as null. The store keeps it as an empty string.
        assertNull(lead.email)
        val store = ContactInfoStore(ApplicationProvider.getApplicationContext())
        assertEquals(listOf("Ann Test", "5125550199", ""), listOf(store.name, store.phone, store.email))
        // Reopening the sheet fills in the remembered name and phone.
        tap("Contact Agent")
        waitForText("Ann Test")
        compose.onNodeWithText("5125550199").assertExists()

        val phone = ApiServerRule.PRO_PHONE
        val leads = runBlocking {
            ApiClient.apiService.sendOtp(OtpSendRequest(phone))
            // Signs in as the professional with the code the test server last issued for that
            // phone, to read the stored leads.
            AuthRepository().loginWithOtp(phone, server.lastOtp(phone)).getOrThrow()
            ApiClient.apiService.getLeads().leads
        }
        val stored = leads.single { it.name == "Ann Test" }
        assertEquals(listOf("L1004", "new", "info_request", "property_page"), listOf(stored.listingId, stored.status, stored.type, stored.source))
    }

    @Test
    fun mortgageRulesAndContextRoundTrip() {
        // For 300,000 at 6% over 30 years, the monthly rate is 0.005 over 360 payments, which
        // gives about 1798.65.
        assertEquals(1798.65, monthlyPayment(300000.0, "6", "30")!!, 0.01)
        // A zero rate divides evenly: 360000 / 360 = 1000.
        assertEquals(1000.0, monthlyPayment(360000.0, "0", "30")!!, 0.001)
        // A blank rate, blank years or zero years gives no estimate.
        assertNull(monthlyPayment(300000.0, "", "30"))
        assertNull(monthlyPayment(300000.0, "6", " "))
        assertNull(monthlyPayment(300000.0, "6", "0"))

        val listing = PropertyDetailData("x", "L/1?", "12", "Rue Élysée #3/4", "Québec", "QC", null, 450000.0, 3, 2.5, null, null, null)
        val segment = listing.toVirtualRealtorContext()
        // The encoded segment holds none of / ? # % + =, even though the listing fields contain
        // them. Decoding it gives back the full text.
        assertFalse(segment.any { it in "/?#%+=" })
        assertEquals("Listing L/1?, 12 Rue Élysée #3/4, Québec, QC, $450,000, 3 beds, 2.5 baths", segment.fromUtf8Base64())
    }

    /**
     * Taps the first node whose text contains the given text, by invoking its click action
     * directly.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text, substring = true)[0].performSemanticsAction(SemanticsActions.OnClick)

    private fun texts() = compose.onAllNodesWithText("", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
}
