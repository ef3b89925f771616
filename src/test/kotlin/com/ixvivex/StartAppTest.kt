/*
 * Starts MainActivity as a guest, checks the browse heading and search field, and prints every
 * text on screen to the test log.
 */
package com.ixvivex

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import org.junit.Test

/** Starts the app as a guest (the README's start command): MainActivity opens the browse screen. */
class StartAppTest : AppTest() {
    @Test
    fun opensBrowseAsGuest() {
        waitForText("Open Houses")
        compose.onNodeWithText("City, ZIP, address...").assertExists()
        // Walks the unmerged semantics tree one level at a time, each step taking all children of
        // the level before and stopping at an empty level.
        val texts = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.takeIf { it.isNotEmpty() } }
                .flatten().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }.toList()
        }
        println("Browse screen shows: " + texts.joinToString(" | "))
    }
}
