/*
 * Fills the body of an add button with a 16 dp progress spinner while the shared creating flag is
 * true, and otherwise with the label Add.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.CreateButtonContent(isCreating: MutableState<Boolean>) {
    // Reading the flag here makes this content recompose whenever the flag flips.
    if (isCreating.value) {
        CircularProgressIndicator(Modifier.size(16.dp))
    } else {
        Text("Add")
    }
}
