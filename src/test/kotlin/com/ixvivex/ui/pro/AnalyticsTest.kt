package com.ixvivex.ui.pro

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import com.ixvivex.ApiServerRule
import com.ixvivex.AppTest
import com.ixvivex.shows
import com.ixvivex.tap
import org.junit.Test
import org.robolectric.annotation.Config

/** J13 through MainActivity: More -> Analytics, each period's leads, sources and campaigns from the seeded data. */
@Config(qualifiers = "w400dp-h1400dp")
class AnalyticsTest : AppTest(ApiServerRule.PRO_PHONE) {
    private fun shown(m: SemanticsMatcher) {
        compose.onNode(hasScrollAction()).performScrollToNode(m)
        compose.onNode(m).assertExists()
    }
    private fun metric(title: String, value: String) = shown(hasText(value) and hasAnySibling(hasText(title)))

    @Test
    fun periodChipsReloadLeadsSourcesAndCampaigns() {
        compose.shows("You have 3 new leads")
        compose.tab("More"); compose.tap("Analytics")
        compose.shows("Leads over time (5)")
        shown(hasText("2") and hasAnySibling(hasText("Property page")))
        shown(hasText("1") and hasAnySibling(hasText("Unknown")))
        metric("Sent", "200"); metric("Open Rate", "40.6%"); metric("Click Rate", "10.2%")
        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.tap("7d"); compose.shows("Leads over time (3)")
        metric("Sent", "0"); metric("Open Rate", "0%"); metric("Click Rate", "0%")
        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.tap("90d"); compose.shows("Leads over time (6)")
        metric("Sent", "400"); metric("Open Rate", "38.3%")
    }
}
