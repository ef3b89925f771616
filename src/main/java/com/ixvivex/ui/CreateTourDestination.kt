package com.ixvivex.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.ixvivex.data.VirtualTourRepository
import com.ixvivex.ui.pro.CreateTourScreen

internal class CreateTourDestination(
    private val tourRepo: VirtualTourRepository,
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
        // A missing "listingId" becomes "", so the tour is created with an empty listing id.
        val listingId = backStackEntry.arguments?.getString("listingId") ?: ""
        val repository = tourRepo
        val controller = navController
        // Finishing and cancelling both pop back to the previous screen.
        CreateTourScreen(
            repository = repository,
            listingId = listingId,
            onBack = { controller.popBackStack() },
            onCreated = { navController.popBackStack() },
        )
    }
}
