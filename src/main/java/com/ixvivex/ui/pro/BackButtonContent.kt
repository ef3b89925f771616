package com.ixvivex.ui.pro

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Supplies the back button as a composable, clicking it runs onBack.
 */
internal class BackButtonContent(
    private val onBack: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(onClick = onBack, content = `ComposableSingletons$ProProfileScreenKt`.`lambda-2`)
    }
}
