package com.ixvivex.ui.pro

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.gone
import com.ixvivex.shows
import com.ixvivex.tap
import org.junit.Test
import org.robolectric.annotation.Config

/** J11 through MainActivity: More -> Clients; search, status filter, status change, remove, the invitation sent. */
@Config(qualifiers = "w400dp-h1400dp")
class ClientsTest : AppTest(ApiServerRule.PRO_PHONE) {
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    private val search get() = compose.onNode(hasSetTextAction())

    @Test
    fun clientsSearchFilterChangeAndRemove() {
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.tap("Clients")
        compose.shows("Clients (3)"); compose.shows("Invitations (1)")
        search.performTextInput("dana"); search.performImeAction()
        compose.shows("Clients (1)"); compose.onNodeWithText("Dana Kim").assertExists()
        search.performTextReplacement(""); search.performImeAction()

        compose.tap("Inactive"); compose.shows("Clients (1)"); compose.onNodeWithText("Carlos Diaz").assertExists()
        compose.tap("Set active"); compose.shows("Clients (0)")
        compose.tap("Active"); compose.shows("Clients (3)")
        compose.tap("Remove"); compose.shows("Clients (2)")

        compose.onNodeWithText("mike.ross@example.com").assertExists()
    }
}
