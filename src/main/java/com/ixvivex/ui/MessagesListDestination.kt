/*
 * Shows the message list with its top bar, opening a thread's route on tap and popping the stack
 * on back.
 */
package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.ui.pro.MessagesListContent

internal class MessagesListDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        // Thread id 42 navigates to message_thread/42.
        MessagesListContent(onThreadClick = { navController.navigate("message_thread/$it") }, showTopBar = true, onBack = { navController.popBackStack() })
    }
}
