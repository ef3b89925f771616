package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Reading isSaving.value during composition swaps the button between a 16dp spinner and the "Save"
 * label whenever the flag changes.
 */
private class SaveButtonContent(private val isSaving: MutableState<Boolean>) : @Composable RowScope.() -> Unit {
        @Composable
        override operator fun invoke(scope: RowScope) {
        if (isSaving.value) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp))
        } else {
            Text("Save")
        }
    }
}
