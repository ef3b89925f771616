package com.ixvivex

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.test.StandardTestDispatcher
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.ui.common.SnackbarManager
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Sends the snapshot changes an earlier test left unsent (its Main dispatch lost when Robolectric reset the looper):
 * Compose never idles while they are pending, so every later test would hang at its start. Every test that writes
 * Compose state, with or without a Compose rule, runs inside it.
 */
internal fun snapshotFlush(): ExternalResource = object : ExternalResource() {
    override fun before() = Snapshot.sendApplyNotifications()
    override fun after() { shadowOf(Looper.getMainLooper()).idle(); Snapshot.sendApplyNotifications() }
}

/**
 * A test that runs the app as its users do: a fresh stand-in server, then MainActivity (signed in as the seeded
 * user with [signInPhone], if given). Effects run on a StandardTestDispatcher, so code after withContext(IO)
 * comes back to the main thread as it does on a device.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
abstract class AppTest(signInPhone: String? = null) {
    val server = ApiServerRule(signInPhone)
    val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(snapshotFlush()).around(server).around(compose)

    /** A snackbar still showing would hold the process-wide host for the next test: let it go while effects run. */
    @After
    fun dismissSnackbar() {
        compose.runOnIdle { SnackbarManager.hostState.currentSnackbarData?.dismiss() }
        compose.waitForIdle()
    }

    fun waitForText(text: String, substring: Boolean = false) = compose.shows(text, substring)
    fun tab(label: String) = compose.onNode(hasText(label) and isSelectable()).performClick()
    fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
}

/** One screen or piece composed alone in a plain activity, against a fresh stand-in server (signed in as [signInPhone]). */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1400dp")
abstract class ScreenTest(signInPhone: String? = null) {
    val server = ApiServerRule(signInPhone)
    val compose = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())
    private val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(snapshotFlush()).around(server).around(hostActivity).around(compose)
}

/**
 * An ApiService whose calls are recorded in [calls] (name, arguments without the continuation) and answered at once by
 * [answer]; an answer that is a Deferred is awaited, as a request in flight, cancelled with its caller.
 */
internal fun fakeApi(calls: MutableList<Pair<String, List<Any?>>> = mutableListOf(), answer: (String, List<Any?>) -> Any?): ApiService =
    Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { proxy, m, a ->
        when (m.name) {
            "equals" -> proxy === a[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "fakeApi"
            else -> a.orEmpty().toList().dropLast(1).let { args -> calls += m.name to args; answer(m.name, args) }.let { r ->
                @Suppress("UNCHECKED_CAST")
                if (r is Deferred<*>) suspend { r.await() }.startCoroutineUninterceptedOrReturn(a.last() as Continuation<Any?>) else r
            }
        }
    } as ApiService

/** Points the app's ApiClient at [api] until the next ApiServerRule start. */
internal fun useApi(api: ApiService) = ApiClient::class.java.getDeclaredField("apiService").run { isAccessible = true; set(null, api) }

internal fun ComposeTestRule.has(m: SemanticsMatcher) = onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
internal fun ComposeTestRule.shows(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
internal fun ComposeTestRule.gone(text: String) = waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
/** Waits for a clickable node (a load on another thread may still be bringing it), then clicks the first. */
internal fun ComposeTestRule.tap(m: SemanticsMatcher) =
    (m and hasClickAction()).let { waitUntil(10_000) { has(it) }; onAllNodes(it).onFirst().performClick() }
internal fun ComposeTestRule.tap(text: String) = tap(hasText(text))

/** Clicks through the node's action, not a touch: a dialog or popup that changed size may not be laid out anew yet in this host. */
internal fun ComposeTestRule.press(m: SemanticsMatcher) = onNode(m and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
