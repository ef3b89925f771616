/*
 * Tests the professional side of the app against the test API server, signed in with the seeded
 * professional phone. ProHomeTest goes through the whole app: it reads the dashboard figures,
 * opens each tab and route, and checks that back returns. It also edits the name and logs out.
 * ProScreensTest draws single screens on their own. It forces load and save failures by emptying
 * ApiClient.cookieJar and later saving back the cookies it copied first, so the server answers
 * 401. It also uses a fakeApi whose calls all throw. The internal helpers tab and badges are
 * file-level extensions on ComposeTestRule that other test classes in the package can call.
 */
package com.ixvivex.ui.pro

import com.ixvivex.ScreenTest
import com.ixvivex.shows
import com.ixvivex.gone
import com.ixvivex.tap
import com.ixvivex.ui.consumer.back
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.SessionManager
import com.ixvivex.data.UserSession
import com.ixvivex.fakeApi
import com.ixvivex.network.ApiClient
import com.ixvivex.useApi
import java.io.IOException
import com.ixvivex.network.MlsVerifyRequest
import com.ixvivex.network.OtpSendRequest
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Matches in the unmerged tree, where a content description set on a child keeps its own node and
 * is not folded into a clickable parent, so an icon's description inside a merged tab item is
 * still found.
 */
internal fun ComposeTestRule.tab(description: String) = onNodeWithContentDescription(description, useUnmergedTree = true).performClick()
/** The badges on screen (texts that are whole numbers), in tree order. */
internal fun ComposeTestRule.badges() = onAllNodes(SemanticsMatcher("number") { n ->
    n.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.all(Char::isDigit) == true }, true)
    .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].single().text }

/** J9 through MainActivity and the NavHost, signed in as the seeded professional. */
@Config(qualifiers = "w400dp-h1400dp")
class ProHomeTest : AppTest(ApiServerRule.PRO_PHONE) {
    /**
     * Pairs a count with its label through a shared parent, so the "3" beside Clients is told
     * apart from the "3" beside New Leads; the unmerged tree keeps each text a separate sibling.
     */
    private fun stat(title: String, count: String) = compose.onNode(hasText(count) and hasAnySibling(hasText(title)), true).assertExists()

    @Test
    fun proHomeTabsBadgesProfileUpgradeAndLogOut() {
        // Waiting for the greeting means the dashboard request has answered before any figure is
        // checked.
        compose.shows("You have 3 new leads")
        stat("Listings", "5"); stat("Clients", "3"); stat("New Leads", "3"); stat("Favorites", "1"); stat("Saved Searches", "2")
        compose.shows("Today's Follow-ups (2)")
        compose.tab("Listings"); compose.shows("My Listings (5)")
        // The Pending filter narrows the five seeded listings to one, and the one left must be the
        // Bluebonnet address.
        compose.tap("Pending"); compose.shows("My Listings (1)")
        compose.onNodeWithText("5510 Bluebonnet Ln, Austin, TX 78745").assertExists()
        compose.tab("More"); compose.shows("Automations")
        // More's badge is unread messages (1) + unread leads (3); of the rows only Leads and Messages carry one.
        assertEquals(listOf("3", "1", "4"), compose.badges())
        // Without the unmerged flag the row's texts merge into one clickable node, so one node
        // holding both "Leads" and its count shows that the badge sits on that row.
        compose.onNode(hasText("Leads") and hasText("3") and hasClickAction()).assertExists()
        compose.onNode(hasText("Messages") and hasText("1") and hasClickAction()).assertExists()
        compose.tap("Profile & Settings"); compose.shows("Paula Agent")
        compose.tap("Edit Name")
        compose.onNodeWithText("First Name").performTextClearance(); compose.onNodeWithText("First Name").performTextInput("Pat")
        compose.onNodeWithText("Last Name").performTextClearance(); compose.onNodeWithText("Last Name").performTextInput("Agentson")
        // "Saved" confirms the request went through, and the new full name shows that the screen
        // re-renders from the saved values.
        compose.tap("Save"); compose.shows("Saved"); compose.shows("Pat Agentson")
        compose.tap("Upgrade"); compose.shows("Billing is coming soon.")
        // Back from the billing placeholder must land on the profile again, which still offers
        // Upgrade.
        back(); compose.shows("Upgrade")
        // Logging out returns to the signed-out search, whose "12 results" marks it, and the
        // stored session must be gone.
        compose.tap("Log Out"); compose.shows("12 results")
        assertEquals(null, SessionManager(compose.activity).getSession())
    }

    @Test
    fun everyRouteOfProHomeOpensItsScreen() {
        // Each route must replace the screen it came from rather than sit on top of it, so the
        // starting marker has to vanish before the target's marker is looked for. Back must then
        // restore the start.
        fun opens(from: String, marker: String, tap: () -> Unit) {
            tap(); compose.gone(from); compose.shows(marker)
            back(); compose.shows(from)
        }
        val dashboard = "You have 3 new leads"
        compose.shows(dashboard)
        opens(dashboard, "Virtual Tours") { compose.tap("Virtual Tours") }
        opens(dashboard, "Select Listing") { compose.tap("Create Tour from Listing") }
        // View All switches to the Listings tab instead of pushing a route, so it is entered
        // directly and not through opens.
        compose.tap("View All"); compose.shows("My Listings (5)")
        opens("My Listings (5)", "Mortgage Estimate") { compose.tap("5510 Bluebonnet Ln, Austin, TX 78745") }
        opens("My Listings (5)", "Listing L1004") { compose.tap("Create Virtual Tour") }
        opens("My Listings (5)", "Slides (3)") { compose.tap("View Tour") }
        compose.tab("Virtual Tours"); compose.shows("37 views")
        opens("37 views", "Slides (3)") { compose.tap("1204 Oak Hollow Dr, Austin, TX 78704") }
        opens("37 views", "Property Source") { compose.onNodeWithContentDescription("Create tour").performClick() }
        compose.tab("Search Properties"); compose.shows("12 results")
        opens("12 results", "Mortgage Estimate") { compose.tap("2307 Cedar Bend") }
        compose.tab("More"); compose.shows("Marketing")
        // Every row of the More tab is paired with a text only its target screen shows. The
        // placeholder rows are checked by their "is coming soon." notice.
        for ((row, marker) in listOf("Leads" to "Search leads", "Messages" to "Search messages", "Clients" to "Search clients",
            "Open Houses" to "Filter by city", "CMA Reports" to "Cma is coming soon.", "Email Campaigns" to "Email Campaigns is coming soon.",
            "Listing Sites" to "Listing Sites is coming soon.", "My Page" to "Agent Page is coming soon.", "Blog" to "Blog is coming soon.",
            "Automations" to "Automations is coming soon.", "Analytics" to "Leads over time (5)", "Favorites" to "2200 Welton St #310, Denver, CO 80205",
            "Saved Searches" to "Saved Searches (2)", "Profile & Settings" to "Edit Name")) opens("Marketing", marker) { compose.tap(row) }
    }

    @Test
    fun listingsFilterCountsMatchesAndAnEmptyMatchIsNotAnEmptyList() {
        compose.shows("You have 3 new leads")
        // Signing in a second agent while the app runs swaps the session cookies held by
        // ApiClient, so the next load of the Listings tab fetches that agent's listings.
        runBlocking {
            // Another agent (A200: four Active listings) signs in under the running app.
            val phone = "+15550002000"
            // Asking for an OTP makes the server record a code, which server.lastOtp then reads
            // back. getOrThrow fails the test at once if the login is refused.
            ApiClient.apiService.sendOtp(OtpSendRequest(phone))
            AuthRepository().loginWithOtp(phone, server.lastOtp(phone)).getOrThrow()
            ApiClient.apiService.verifyMls(MlsVerifyRequest("A200"))
        }
        compose.tab("Listings"); compose.shows("My Listings (4)")
        // Pending matches none of the four Active listings. The count drops to zero, but the
        // empty-list notice must stay hidden because the agent does have listings.
        compose.tap("Pending"); compose.shows("My Listings (0)")
        compose.onNodeWithText("No listings found.").assertDoesNotExist()
        compose.tap("Active"); compose.shows("My Listings (4)")
    }
}

class ProScreensTest : ScreenTest(ApiServerRule.PRO_PHONE) {
    /**
     * A getter, so the URL is read from the server as it is when each test runs.
     */
    private val url get() = server.url.toHttpUrl()

    @Test
    fun welcomeUsesFirstNameThenFirstWordOfNameThenThere() {
        val sessions = SessionManager(compose.activity)
        // The cookies are copied before the loop because clearSession also signs out. The loop
        // saves them back after each session change so the dashboard can still load.
        val cookies = ApiClient.cookieJar.loadForRequest(url)
        // Starts at -1 so nothing is drawn until the first session is saved. key(case) then throws
        // away the old dashboard on each case, so it reads the session afresh and loads again.
        val case = mutableIntStateOf(-1)
        compose.setContent { if (case.intValue >= 0) key(case.intValue) { ProDashboardScreen(sessions) {} } }
        // The cases, in order: a session with firstName uses it, one without uses the first word
        // of the name, and no session falls back to "there".
        listOf(UserSession("u-pro", "Paula Agent", null, null, "professional", firstName = "Pat") to "Pat",
            UserSession("u-pro", "Ana Lopez", null, null, "professional") to "Ana", null to "there",
        ).forEachIndexed { i, (session, name) ->
            if (session == null) sessions.clearSession() else sessions.saveSession(session)
            ApiClient.cookieJar.saveFromResponse(url, cookies) // clearSession signs out too
            case.intValue = i
            compose.shows("Welcome back, $name"); compose.shows("You have 3 new leads")
            compose.onNodeWithText("Welcome back, $name").assertExists() // the loaded header, not only the loading view
        }
    }

    /** [screen] first loads signed out and shows the refusal; signed in again, Retry loads [loaded]. */
    private fun errorThenRetryLoads(loaded: String, screen: @Composable () -> Unit) {
        // The cookies are copied, then cleared, so the first load is sent signed out and is
        // refused with 401. Saving them back before Retry lets the second load succeed.
        val cookies = ApiClient.cookieJar.loadForRequest(url)
        ApiClient.cookieJar.clear()
        compose.setContent(screen)
        compose.shows("HTTP 401", substring = true)
        ApiClient.cookieJar.saveFromResponse(url, cookies)
        compose.tap("Retry")
        compose.shows(loaded)
    }

    @Test
    fun dashboardErrorShowsRetryThatLoadsIt() =
        errorThenRetryLoads("You have 3 new leads") { ProDashboardScreen(SessionManager(compose.activity)) {} }

    @Test
    fun dashboardRetryFailingWithoutAMessageKeepsTheErrorAndRetry() {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // Every call throws an IOException with no message, so the screen has only its own
        // fallback text to show.
        useApi(fakeApi(calls) { _, _ -> throw IOException() })
        compose.setContent { ProDashboardScreen(SessionManager(compose.activity)) {} }
        compose.shows("Failed to load dashboard"); compose.tap("Retry")
        // Waiting for a second recorded call proves Retry sent a request. The later checks then
        // see the screen after that retry has also failed.
        compose.waitUntil { calls.size == 2 }
        compose.onNodeWithText("Failed to load dashboard").assertExists(); compose.onNodeWithText("Retry").assertExists()
    }

    @Test
    fun analyticsErrorShowsRetryThatLoadsIt() = errorThenRetryLoads("Leads over time (5)") { AnalyticsScreen {} }

    @Test
    fun failedProfileSaveKeepsTheEditAndTheShownName() {
        // The three callbacks do nothing, so the test stays on this one screen.
        compose.setContent { ProProfileScreen({}, {}, {}) }
        compose.shows("Paula Agent")
        // The cookies are cleared only after the name has loaded, so the load works and the save
        // is refused.
        ApiClient.cookieJar.clear()
        compose.tap("Edit Name")
        compose.onNodeWithText("First Name").performTextClearance(); compose.onNodeWithText("First Name").performTextInput("Pat")
        compose.tap("Save")
        compose.shows("Failed to save")
        // After the failed save, the typed first name must stay in the field and the header must
        // still show the old name.
        compose.onNodeWithText("Pat").assertExists()
        compose.onNodeWithText("Paula Agent").assertExists()
    }
}
