/*
 * Wraps a lead's body in a Material card. The lead, both shared mutable states, the coroutine
 * scope and the API service pass straight through to LeadDetailCardContent, which draws inside it.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import kotlinx.coroutines.CoroutineScope

/**
 * The two MutableState fields are shared with the caller, not copied, so any write to them is seen
 * by every reader of the same state object.
 */
internal class LeadDetailCard(
    private val lead: LeadListItem,
    private val showStatusMenu: MutableState<Boolean>,
    private val currentStatus: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val api: ApiService,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Spans the full width; LeadDetailCardContent draws the body inside the card.
        Card(
            modifier = Modifier.fillMaxWidth(),
            content = {
                LeadDetailCardContent(
                    lead = lead,
                    showStatusMenu = showStatusMenu,
                    currentStatus = currentStatus,
                    coroutineScope = coroutineScope,
                    api = api,
                )
            }
        )
    }
}
