package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.pro.ClientsScreen

/**
 * Client list screen. Back pops it off the stack.
 */
internal class ClientsDestination(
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
        ClientsScreen(onBack = { navController.popBackStack() })
    }
}
