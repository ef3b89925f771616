/*
 * Fills a dropdown with one item per entry of ALL_STATUSES, each labelled in readable form.
 * Tapping an item closes the menu through the shared flag. If the status differs from the shown
 * one, it sends an update request in the given scope.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixvivex.network.ApiService
import com.ixvivex.network.LeadListItem
import com.ixvivex.network.LeadUpdateRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LeadStatusMenu(
    private val scope: CoroutineScope,
    private val showStatusMenu: MutableState<Boolean>,
    private val currentStatus: MutableState<String>,
    private val api: ApiService,
    private val lead: LeadListItem
) {
    @Composable
    operator fun invoke(dropdownScope: ColumnScope) {
        for (status in ALL_STATUSES) {
            DropdownMenuItem(
                text = {
                    var formatted: String = status.replace("_", " ")
                    if (formatted.length > 0) {
                        // Underscores become spaces and only the first character is uppercased, so
                        // "in_progress" shows as "In progress". The length check keeps an empty
                        // status from indexing past the end.
                        formatted = formatted[0].toString().uppercase()
                            .plus(formatted.substring(1))
                    }
                    Text(text = formatted)
                },
                onClick = {
                    showStatusMenu.value = false
                    if (status != currentStatus.value) {
                        scope.launch {
                            try {
                                api.updateLead(
                                    LeadUpdateRequest(lead.id, status)
                                )
                                // This runs only after updateLead returns, so the label follows
                                // the server rather than the tap. An exception skips this line.
                                currentStatus.value = status
                            } catch (e: Exception) {
                                // A failed update leaves the shown status unchanged.
                            }
                        }
                    }
                }
            )
        }
    }
}
