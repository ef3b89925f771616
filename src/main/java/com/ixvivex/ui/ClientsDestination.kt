package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.pro.ClientsScreen

/**
 * Client list screen. Back pops it off the stack.
 */
internal class ClientsDestination(
    private val navController: NavHostController,
) {
    // Called from its route's content; a class implementing the composable function type itself
    // lacks the Function4 bridge the NavHost calls (AbstractMethodError at run time).
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        ClientsScreen(onBack = { navController.popBackStack() })
    }
}
