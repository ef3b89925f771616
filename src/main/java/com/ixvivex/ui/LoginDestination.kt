package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.SessionManager

/**
 * Login screen. magicLinkToken may be null, and it is passed through to the screen unchanged.
 */
internal class LoginDestination(
    private val authRepo: AuthRepository,
    private val magicLinkToken: String?,
    private val sessionManager: SessionManager,
    private val navController: NavHostController,
) {
    // Called from its route's content; a class implementing the composable function type itself
    // lacks the Function4 bridge the NavHost calls (AbstractMethodError at run time).
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        LoginScreen(
            authRepository = authRepo,
            onLoggedIn = { loggedIn ->
                sessionManager.saveSession(loggedIn)
                navController.navigate(homeRouteForRole(loggedIn.role)) {
                    // Clearing the whole stack stops Back from returning to login.
                    popUpTo(0) { inclusive = true }
                }
            },
            magicLinkToken = magicLinkToken,
        )
    }
}
