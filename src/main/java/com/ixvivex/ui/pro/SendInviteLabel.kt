/*
 * Label for the invite button. It reads isInviting during composition, so it redraws whenever that
 * state flips. While the flag is set it shows a small spinner tinted onPrimary, otherwise the text
 * "Send Invite".
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SendInviteLabel(
    private val isInviting: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The spinner is 16dp so it fits in the button without changing its height much.
        if (isInviting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Text("Send Invite")
        }
    }
}
