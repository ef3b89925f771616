/*
 * Signs in as the professional, opens Favorites from the More menu, opens one favorite's detail
 * and comes back, then removes that favorite with its heart. The server's favorite list is read at
 * the end to confirm the removal.
 */
package com.ixvivex.ui.consumer

import com.ixvivex.gone
import com.ixvivex.tap
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.network.ApiClient
import com.ixvivex.network.FavoriteToggleRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** J14 as the professional uses it: More -> Favorites lists the favorites, a tap opens one, the heart removes one. */
@Config(qualifiers = "w320dp-h1400dp")
class FavoritesTest : AppTest(ApiServerRule.PRO_PHONE) {
    @Test
    fun proFavoritesOpensAndRemovesOne() {
        // Adds L1002 through the API before the screen loads, so the list shows two favorites.
        runBlocking { ApiClient.apiService.addFavorite(FavoriteToggleRequest("L1002")) }
        waitForText("You have 3 new leads")
        compose.onNodeWithContentDescription("More", useUnmergedTree = true).performClick()
        compose.tap("Favorites")
        val rainey = "88 Rainey St #1402, Austin, TX 78701"
        waitForText(rainey); waitForText("2200 Welton St #310", substring = true)
        // Opening a row leads to the detail screen, where no list hearts remain.
        compose.tap(rainey); compose.gone("Remove from favorites"); waitForText("Contact Agent")
        waitForText("88 Rainey St #1402", substring = true)
        back(); waitForText(rainey)
        compose.tap(hasContentDescription("Remove from favorites") and hasAnyAncestor(hasText(rainey))); compose.gone(rainey)
        // Only L1009 is left on the server.
        assertEquals(listOf("L1009"), runBlocking { ApiClient.apiService.getFavorites() }.favorites.map { it.listingId })
    }
}
