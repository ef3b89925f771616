package com.ixvivex.ui.pro

import com.ixvivex.network.LeadListItem

/** Passes one lead to the lead click handler. */
internal class LeadClickAction(
    private val onLeadClick: (LeadListItem) -> Unit,
    private val lead: LeadListItem,
) : Function0<Unit> {
    /**
     * Reports the lead captured when this action was built.
     */
    override fun invoke() = onLeadClick(lead)
}
