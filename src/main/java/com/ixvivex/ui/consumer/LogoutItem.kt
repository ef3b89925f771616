/*
 * Renders the sign-out entry of a lazy list: a 16dp gap above a full-width outlined button in the
 * theme's error color that calls the supplied logout callback when clicked.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class LogoutItem(
    private val onLogout: () -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        Spacer(Modifier.height(16.dp))
        // onClick receives the callback itself, so each click runs onLogout directly with no
        // confirmation step in between.
        OutlinedButton(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth(),
            colors =
                ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error,
                ),
            content = { ConsumerProfileScreenComposables.signOutText() },
        )
    }
}
