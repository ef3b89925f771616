/*
 * Renders the label of a save button, which shows a small spinner while a shared saving flag is
 * true and the word Save otherwise.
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

internal class SaveButtonContent(
    private val isSaving: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading the state here subscribes this composable, so a flip by the saver swaps the
        // content on recomposition.
        if (isSaving.value) {
            // onPrimary keeps the spinner visible on a primary-colored button.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Text("Save")
        }
    }
}
