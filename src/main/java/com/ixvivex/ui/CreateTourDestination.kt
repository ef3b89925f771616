package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.data.VirtualTourRepository
import com.ixvivex.ui.pro.CreateTourScreen

internal class CreateTourDestination(
    private val tourRepo: VirtualTourRepository,
    private val navController: NavHostController,
) {
    // Called from its route's content; a class implementing the composable function type itself
    // lacks the Function4 bridge the NavHost calls (AbstractMethodError at run time).
    @Composable
    operator fun invoke(
        scope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        // A missing "listingId" becomes "", so the tour is created with an empty listing id.
        val listingId = backStackEntry.arguments?.getString("listingId") ?: ""
        // Finishing and cancelling both pop back to the previous screen.
        CreateTourScreen(
            repository = tourRepo,
            listingId = listingId,
            onBack = { navController.popBackStack() },
            onCreated = { navController.popBackStack() },
        )
    }
}
