/*
 * Renders one chat message's content through AiMessageContent, passing on the property-click
 * callback and a dial action bound to the held Context.
 */
package com.ixvivex.ui.ai

import android.content.Context
import androidx.compose.runtime.Composable

internal class AiMessageItem(
    private val msg: ChatMessage,
    private val onPropertyClick: (String) -> Unit,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        AiMessageContent(msg.content, onPropertyClick, DialPhoneAction(context))
    }
}
