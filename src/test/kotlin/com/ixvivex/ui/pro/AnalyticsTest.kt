/*
 * Drives the Analytics screen through the app as the seeded professional. It switches the period
 * chips and checks lead counts, lead sources and campaign metrics against the seeded data for each
 * period.
 */
package com.ixvivex.ui.pro

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.shows
import com.ixvivex.tap
import org.junit.Test
import org.robolectric.annotation.Config

/** J13 through MainActivity: More -> Analytics, each period's leads, sources and campaigns from the seeded data. */
@Config(qualifiers = TALL_SCREEN)
class AnalyticsTest : AppTest(ApiServerRule.PRO_PHONE) {
    /**
     * Finds the value only in a node that has a sibling with the given title, so equal numbers
     * under different cards are not confused.
     */
    private fun metric(title: String, value: String) = compose.onNode(hasText(value) and hasAnySibling(hasText(title))).assertExists()

    @Test
    fun periodChipsReloadLeadsSourcesAndCampaigns() {
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.tap("Analytics")
        compose.shows("Leads over time (5)")
        metric("Property page", "2"); compose.onNodeWithText("Unknown").assertExists()
        metric("Sent", "200"); metric("Open Rate", "40.6%"); metric("Click Rate", "10.2%")
        // In the 7-day window nothing was sent, so both rates show "0%" rather than failing on a
        // division by zero.
        compose.tap("7d"); compose.shows("Leads over time (3)")
        metric("Sent", "0"); metric("Open Rate", "0%"); metric("Click Rate", "0%")
        compose.tap("90d"); compose.shows("Leads over time (6)")
    }
}
