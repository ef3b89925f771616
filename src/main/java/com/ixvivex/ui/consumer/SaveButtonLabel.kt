/*
 * Shows a small spinner in place of the "Save" text while the saving flag is true, so the button
 * looks busy during a save.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.SaveButtonLabel(isSaving: MutableState<Boolean>) {
    // Reading the state's value here makes the label recompose whenever the flag changes.
    if (isSaving.value) {
        CircularProgressIndicator(Modifier.size(16.dp))
    } else {
        Text("Save")
    }
}
