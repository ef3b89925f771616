/*
 * Shows a placeholder screen whose title is built from its route string, and back pops the
 * navigation stack.
 */
package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

internal class PlaceholderDestination(
    private val route: String,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        // Strips a leading pro_, turns underscores into spaces and capitalises each word, so
        // pro_open_houses becomes Open Houses.
        val title = route.removePrefix("pro_").replace("_", " ")
            .split(" ")
            .joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
        PlaceholderScreen(title = title, onBack = { navController.popBackStack() })
    }
}
