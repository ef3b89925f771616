package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.ai.VirtualRealtorScreen

/**
 * Same assistant screen, but seeded with a "context" argument from the route.
 */
internal class VirtualRealtorContextDestination(
    private val navController: NavHostController,
) {
    // Called from its route's content; a class implementing the composable function type itself
    // lacks the Function4 bridge the NavHost calls (AbstractMethodError at run time).
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        // A missing "context" argument becomes "", which the screen gets as an empty summary.
        val contextSummary = backStackEntry.arguments?.getString("context") ?: ""
        VirtualRealtorScreen(
            onBack = { navController.popBackStack() },
            onOpenListing = { id -> navController.navigate("property_detail/$id") },
            contextSummary = contextSummary,
        )
    }
}
