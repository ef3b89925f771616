/*
 * Shows the pro profile and maps its callbacks to navigation: back pops the stack, upgrade opens
 * pro_billing, and logout ends the session.
 */
package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.data.SessionManager
import com.ixvivex.ui.pro.ProProfileScreen

internal class ProProfileDestination(
    private val navController: NavHostController,
    private val sessionManager: SessionManager,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        // Logout clears the session first, then goes to browse with popUpTo(0) inclusive so the
        // whole back stack is removed.
        ProProfileScreen(
            onBack = { navController.popBackStack() },
            onUpgrade = { navController.navigate("pro_billing") },
            onLogout = {
                sessionManager.clearSession()
                navController.navigate("browse") { popUpTo(0) { inclusive = true } }
            },
        )
    }
}
