package com.ixvivex

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.test.StandardTestDispatcher
import com.ixvivex.ui.common.SnackbarManager
import org.junit.After
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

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
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    /** A snackbar still showing would hold the process-wide host for the next test: let it go while effects run. */
    @After
    fun dismissSnackbar() {
        compose.runOnIdle { SnackbarManager.hostState.currentSnackbarData?.dismiss() }
        compose.waitForIdle()
    }

    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}
