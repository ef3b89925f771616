/*
 * Checks sign-in, sign-out and launch links from two sides. Three tests drive MainActivity against
 * the server ApiServerRule starts, while AuthRulesTest calls AuthRepository, SessionManager, the
 * cookie jar and the route functions directly, partly against cannedServer's queued replies.
 * ApiClient is one process-wide object, so each test first points it at its own server, through
 * the rule or through ApiClient.init. In each rule chain the server starts before Compose, so a
 * session the rule saves exists before MainActivity reads it.
 */
package com.ixvivex

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.core.app.ActivityScenario
import com.ixvivex.ApiServerRule.Companion.CONSUMER_PHONE
import com.ixvivex.ApiServerRule.Companion.PRO_PHONE
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.SessionManager
import com.ixvivex.data.UserSession
import com.ixvivex.network.ApiClient
import com.ixvivex.ui.homeRouteForRole
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** A local HTTP server answering each path with its bodies in turn (status 200, or 500 for an empty body). */
internal fun cannedServer(vararg replies: Pair<String, String>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Bodies are grouped per path in the order given, so each path serves its own replies from
        // first to last. A path asked more often than it has bodies finds its queue empty, and
        // removeFirst throws.
        replies.groupBy({ it.first }, { it.second }).forEach { (path, bodies) ->
            val queue = ArrayDeque(bodies)
            createContext(path) { ex ->
                val body = synchronized(queue) { queue.removeFirst() }.toByteArray()
                // An empty body answers 500 with length -1, which HttpServer takes as no body. Any
                // other body answers 200 with its exact byte count.
                ex.sendResponseHeaders(if (body.isEmpty()) 500 else 200, if (body.isEmpty()) -1 else body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
        }
        start()
    }

/**
 * Port 0 let the system pick a free port, and this reads the one bound. The URL ends in a slash,
 * so callers append paths without their leading slash.
 */
internal val HttpServer.url get() = "http://127.0.0.1:${address.port}/"

/** J1 start and J6 login/logout, run through MainActivity against the stand-in server. */
@Config(qualifiers = "w400dp-h1400dp")
class AuthTest : AppTest() {
    private val sessions get() = SessionManager(compose.activity)
    /**
     * Signed out means both stores are empty: no saved session, and no cookie the jar would send
     * to the server's URL.
     */
    private fun signedOut() = sessions.getSession() == null && ApiClient.cookieJar.loadForRequest(server.url.toHttpUrl()).isEmpty()

    @Test
    fun phoneLoginWithWrongThenRightCodeOpensConsumerHomeAndSignOutReturnsToBrowse() {
        waitForText("Find Your Home")
        compose.onNodeWithText("Sign In").performClick()
        waitForText("Send Code")
        // The number is typed as a user formats it. lastOtp looks for the code printed under
        // CONSUMER_PHONE, so this passes only if the app sends that form.
        compose.onNodeWithText("Phone number").performTextInput("(555) 123-4567")
        compose.onNodeWithText("Send Code").performClick()
        waitForText("Verify")
        val code = server.lastOtp(CONSUMER_PHONE)
        val field = compose.onNodeWithText("Verification code")
        // The wrong code always differs from the real one: a printed 000000 gets 111111, and any
        // other code gets 000000, so the first attempt can't pass by chance.
        field.performTextInput(if (code == "000000") "111111" else "000000")
        compose.onNodeWithText("Verify").performClick()
        waitForText("Invalid or expired code")
        // performTextInput appends to what is already there, so the field is emptied first.
        field.performTextClearance()
        field.performTextInput(code)
        compose.onNodeWithText("Verify").performClick()
        // The Profile tab exists only once signed in, so its text marks a finished login.
        waitForText("Profile")
        assertEquals("consumer", sessions.getSession()?.role)

        compose.onNodeWithText("Profile").performClick()
        waitForText("Sign Out")
        compose.onNodeWithText("Sign Out").performClick()
        waitForText("Find Your Home")
        assertTrue(signedOut())
        compose.waitForIdle()
    }
}

/** J1's links as the system delivers them: MainActivity started with the link (the notification's link restarts it). */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1400dp")
class LaunchLinkTest {
    private val server = ApiServerRule()
    /**
     * An empty rule, since ActivityScenario starts MainActivity itself with each link's intent.
     */
    private val compose = createEmptyComposeRule(StandardTestDispatcher())
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val sessions get() = SessionManager(context)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(snapshotFlush()).around(server).around(compose)

    /**
     * Starts MainActivity through an explicit VIEW intent carrying the link as its data, then
     * waits until [shows] appears. The caller must close the returned scenario.
     */
    private fun launch(uri: String, shows: String): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(uri), context, MainActivity::class.java)).also {
            compose.shows(shows)
        }

    @Test
    fun magicLinkIsVerifiedByLoginAlsoAfterAFailedRefreshAndTourLinkOpensThePreviewAfterOne() {
        launch("mlsportal://auth/magic-link?token=unknown", "This sign-in link is invalid or has already been used").close()
        // getOrThrow fails the test on an error result, and !! fails it on a success that holds no
        // link.
        val link = runBlocking { AuthRepository().sendMagicLink("agent@example.com") }.getOrThrow()!!
        // use closes the scenario once it is idle, so each launch gets a new activity.
        launch(link, "Dashboard").use { compose.waitForIdle() }
        assertEquals("professional", sessions.getSession()?.role)

        // The server no longer knows the session: the start's refresh clears it; a new sign-in link still goes to login.
        ApiClient.cookieJar.clear()
        val again = runBlocking { AuthRepository().sendMagicLink("agent@example.com") }.getOrThrow()!!
        launch(again, "Dashboard").use { compose.waitForIdle() }
        // Once more, and a tour link opens on top of browse.
        ApiClient.cookieJar.clear()
        launch("mlsportal://tour/preview/vt-1001", "Tour Preview").use { scenario ->
            assertNull(sessions.getSession())
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.shows("Find Your Home")
            compose.waitForIdle()
        }
    }
}

/** A saved professional session: the start refreshes it into pro_home; More, Log Out ends at browse. */
@Config(qualifiers = "w400dp-h1400dp")
class ProSessionTest : AppTest(PRO_PHONE) {
    @Test
    fun savedSessionOpensProHomeMoreLogOutSignsOutAndTheEmailLinkSignsIn() {
        waitForText("Dashboard")
        compose.onNodeWithText("More").performClick()
        waitForText("Log Out")
        compose.onNodeWithText("Log Out").performClick()
        waitForText("Find Your Home")
        assertNull(SessionManager(compose.activity).getSession())
        assertTrue(ApiClient.cookieJar.loadForRequest(server.url.toHttpUrl()).isEmpty())

        compose.onNodeWithText("Sign In").performClick()
        waitForText("Email")
        compose.onNodeWithText("Email").performClick()
        // After choosing Email, only one text field remains, and onNode needs exactly one match.
        compose.onNode(hasSetTextAction()).performTextInput("agent@example.com")
        compose.onNodeWithText("Send Magic Link").performClick()
        waitForText("mlsportal://auth/magic-link", substring = true)
        compose.onNodeWithText("mlsportal://auth/magic-link", substring = true).performClick()
        waitForText("Dashboard")
        assertEquals("professional", SessionManager(compose.activity).getSession()?.role)
        compose.waitForIdle()
    }
}

/** The rules the start and login rest on, without the app. */
@RunWith(AndroidJUnit4::class)
class AuthRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun repositoryTurnsRefusalsAndFailuresIntoResults() = runBlocking {
        // The three /api/mobile/auth bodies are taken in turn by the two OTP logins and the link
        // check: ok false, ok true with a null user, and ok true with no user field. Each ends as
        // a failed Result carrying the asserted message.
        val http = cannedServer(
            "/api/mobile/auth" to """{"ok":false,"user":null,"error":null}""",
            "/api/mobile/auth" to """{"ok":true,"user":null,"error":null}""",
            "/api/mobile/auth" to """{"ok":true,"error":null}""",
            "/api/magic-link/send" to """{"success":true,"error":null,"devMagicLink":null}""",
            "/api/otp/send" to """{"success":false,"error":null}""",
        )
        ApiClient.init(context, http.url)
        val repo = AuthRepository()
        assertEquals("Login failed", repo.loginWithOtp("+15551234567", "1").exceptionOrNull()?.message)
        assertEquals("Login failed", repo.loginWithOtp("+15551234567", "1").exceptionOrNull()?.message)
        assertEquals("Magic link verification failed", repo.verifyMagicLink("t").exceptionOrNull()?.message)
        repo.sendMagicLink("a@example.com").let { assertTrue(it.isSuccess && it.getOrNull() == null) }
        assertEquals("Failed to send OTP", repo.sendOtp("+15551234567").exceptionOrNull()?.message)
        // With the server stopped the request can't connect, and fetchSession reports this as a
        // failed Result instead of throwing.
        http.stop(0)
        assertTrue(repo.fetchSession().isFailure)
    }

    @Test
    fun sessionCountsOnlyWhenFlaggedAndParsableAndClearEmptiesCookies() {
        // No request goes out here; init only sets up the base URL and cookie jar used below.
        ApiClient.init(context, "http://127.0.0.1:1/")
        val sessions = SessionManager(context)
        val prefs = context.getSharedPreferences("mls_session", Context.MODE_PRIVATE)
        sessions.saveSession(UserSession("u1", "Ann", null, null, "consumer"))
        assertEquals("consumer", sessions.getRole())
        prefs.edit().putBoolean("is_logged_in", false).commit()
        assertNull(sessions.getSession())
        // With the flag on but JSON that can't be parsed, there is still no session, and
        // isLoggedIn agrees.
        prefs.edit().putBoolean("is_logged_in", true).putString("user_session", "{not json").commit()
        assertNull(sessions.getSession())
        assertFalse(sessions.isLoggedIn())

        val url = ApiClient.baseUrl.toHttpUrl()
        ApiClient.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "sid=abc; Path=/")!!))
        sessions.clearSession()
        assertTrue(ApiClient.cookieJar.loadForRequest(url).isEmpty())
        assertFalse(prefs.getBoolean("is_logged_in", false))
    }

    @Test
    fun cookiesSavedWhileAnotherRequestLoadsThemAreKept() {
        ApiClient.init(context, "http://127.0.0.1:1/")
        val url = ApiClient.baseUrl.toHttpUrl()
        // Writes 3000 cookies over 50 names, c0 to c49, each name rewritten 60 times (it = 123
        // writes c23=123), while this thread keeps loading. A save lost to a concurrent load would
        // leave a name missing.
        val saver = Thread { repeat(3000) { ApiClient.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "c${it % 50}=$it; Path=/")!!)) } }
        saver.start()
        while (saver.isAlive) ApiClient.cookieJar.loadForRequest(url)
        saver.join()
        // Only names are compared, since each value depends on which write came last.
        assertEquals((0 until 50).map { "c$it" }.toSet(), ApiClient.cookieJar.loadForRequest(url).map { it.name }.toSet())
    }

    @Test
    fun rolesAndLaunchLinksMapToRoutes() {
        assertEquals(
            listOf("pro_home", "pro_home", "consumer_home", "consumer_home"),
            listOf("professional", "admin", "consumer", null).map(::homeRouteForRole),
        )
        fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // A token comes only from an auth magic-link URI, and a route only from tour/preview/<id>.
        // Each function returns null for the other's links, and a tour path without preview gives
        // no route.
        assertEquals("T1", magicLinkToken(view("mlsportal://auth/magic-link?token=T1")))
        assertEquals("tour_preview/vt-1", deepLinkRoute(view("mlsportal://tour/preview/vt-1")))
        assertNull(deepLinkRoute(view("mlsportal://auth/magic-link?token=T1")))
        assertNull(magicLinkToken(view("mlsportal://tour/preview/vt-1")))
        assertNull(deepLinkRoute(view("mlsportal://tour/vt-1")))
        assertNull(magicLinkToken(Intent(Intent.ACTION_MAIN)))
    }
}
