package com.ixvivex.ui.pro

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.ScreenTest
import com.ixvivex.fakeApi
import com.ixvivex.shows
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.ClientItem
import com.ixvivex.tap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** J11 through MainActivity: More -> Clients; search, status filter, status change, remove, the pending invitation. */
@Config(qualifiers = "w400dp-h1400dp")
class ClientsTest : AppTest(ApiServerRule.PRO_PHONE) {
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

/** The invite dialog's action, run alone (a dialog over the clients screen never lets Compose idle in this host). */
class ClientPartsTest : ScreenTest(ApiServerRule.PRO_PHONE) {
    @Test
    fun inviteClearsOnlyASentAddressAndShowsWhyOneWasSkipped() = runBlocking {
        val email = mutableStateOf(""); val result = mutableStateOf<String?>(null); val inviting = mutableStateOf(true)
        val clients = mutableStateOf(emptyList<ClientItem>())
        suspend fun invite(address: String, api: ApiService = ApiClient.apiService): List<Any?> {
            email.value = address
            coroutineScope { inviteClient(api, email, result, this, mutableStateOf(false), mutableStateOf(""), mutableStateOf("all"), clients, inviting) }
            return listOf(result.value, email.value, inviting.value)
        }
        assertEquals(listOf("Sent!", "", false), invite(" new.buyer@example.com "))
        assertEquals(3, clients.value.size)
        assertEquals(listOf("Skipped: Already a client", "dana.kim@example.com", false), invite("dana.kim@example.com"))
        val offline = fakeApi { _, _ -> throw IllegalStateException("offline") }
        assertEquals(listOf("offline", "x@example.com", false), invite("x@example.com", offline))
    }
}
