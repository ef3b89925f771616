package com.ixvivex

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** Starts the app as a guest (the README's start command): MainActivity opens the browse screen. */
@RunWith(AndroidJUnit4::class)
class StartAppTest {
    private val server = ApiServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    @Test
    fun opensBrowseAsGuest() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Open Houses").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("City, ZIP, address...").assertExists()
        val texts = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.takeIf { it.isNotEmpty() } }
                .flatten().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }.toList()
        }
        println("Browse screen shows: " + texts.joinToString(" | "))
    }
}
