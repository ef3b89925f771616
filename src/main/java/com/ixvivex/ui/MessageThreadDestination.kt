/*
 * Shows one message thread for the route's threadId argument, and back pops the navigation stack.
 */
package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.pro.MessageThreadScreen

internal class MessageThreadDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        // An absent threadId argument falls through to an empty string instead of null.
        val threadId = backStackEntry.arguments?.getString("threadId") ?: ""
        MessageThreadScreen(threadId = threadId, onBack = { navController.popBackStack() })
    }
}
