package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.pro.AnalyticsScreen

/**
 * Analytics screen. Back pops it off the stack.
 */
internal class AnalyticsDestination(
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
        AnalyticsScreen(onBack = { navController.popBackStack() })
    }
}
