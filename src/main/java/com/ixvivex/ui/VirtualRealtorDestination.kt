package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.ai.VirtualRealtorScreen

/**
 * AI assistant screen without extra context. A chosen listing opens its detail route.
 */
internal class VirtualRealtorDestination(
    private val navController: NavHostController,
) {
    // Called from its route's content; a class implementing the composable function type itself
    // lacks the Function4 bridge the NavHost calls (AbstractMethodError at run time).
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        VirtualRealtorScreen(
            onBack = { navController.popBackStack() },
            onOpenListing = { id -> navController.navigate("property_detail/$id") },
        )
    }
}
