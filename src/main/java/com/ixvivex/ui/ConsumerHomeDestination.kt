package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.data.SessionManager
import com.ixvivex.ui.consumer.ConsumerHomeScreen

/**
 * Browse home for consumers. It can open listings, login, search filters, or log out.
 */
internal class ConsumerHomeDestination(
    private val navController: NavHostController,
    private val sessionManager: SessionManager,
) {
    // Called from its route's content; a class implementing the composable function type itself
    // lacks the Function4 bridge the NavHost calls (AbstractMethodError at run time).
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        ConsumerHomeScreen(
            onOpenProperty = { id -> navController.navigate("property_detail/$id") },
            onLogin = { navController.navigate("login") },
            onSearchFilters = { route -> navController.navigate(route) },
            onLogout = {
                sessionManager.clearSession()
                navController.navigate("browse") { popUpTo(0) { inclusive = true } }
            },
        )
    }
}
