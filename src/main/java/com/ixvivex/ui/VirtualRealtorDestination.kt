package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.ai.VirtualRealtorScreen

/**
 * AI assistant screen without extra context. A chosen listing opens its detail route.
 */
internal class VirtualRealtorDestination(
    private val navController: NavHostController,
) : @Composable (
    androidx.compose.animation.AnimatedContentScope,
    androidx.navigation.NavBackStackEntry,
) -> Unit {
    @Composable
    override fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        val nav = navController
        VirtualRealtorScreen(
            onBack = { nav.popBackStack() },
            onOpenListing = { id -> nav.navigate("property_detail/$id") },
        )
    }
}
