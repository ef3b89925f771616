/*
 * Fills the create button's row with either a progress spinner or the "Create Tour" text,
 * depending on isCreating.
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

@Composable
internal fun RowScope.CreateTourButtonLabel(isCreating: MutableState<Boolean>) {
    // Reading isCreating.value here makes the label recompose whenever that state changes,
    // swapping spinner and text.
    if (isCreating.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        Text("Create Tour")
    }
}
