/*
 * Builds the app's whole navigation graph in Compose. AppNavigation creates one NavController
 * along with session, auth and virtual tour helpers, registers the routes in a NavHost, and gives
 * each screen lambdas that build route strings and call the controller. A startup effect runs
 * three steps in order: it refreshes a saved session, then sends the user to login when a magic
 * link token arrives without a session, then applies any deep link. BrowseScreen is the public
 * start screen with two local tabs, and homeRouteForRole picks the pro or consumer home from a
 * session role.
 */
package com.ixvivex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.SessionManager
import com.ixvivex.data.VirtualTourRepository
import com.ixvivex.ui.common.PropertySearchContent
import com.ixvivex.ui.consumer.OpenHouseScreen
import com.ixvivex.ui.consumer.ProFavoritesScreen
import com.ixvivex.ui.consumer.ProSavedSearchesScreen
import com.ixvivex.ui.consumer.PropertyDetailScreen
import com.ixvivex.ui.consumer.toVirtualRealtorContext
import com.ixvivex.ui.pro.CreateTourFlow
import com.ixvivex.ui.pro.ProHomeScreen
import com.ixvivex.ui.pro.ProLeadDetailScreen
import com.ixvivex.ui.pro.ProLeadsScreen
import com.ixvivex.ui.pro.ProVirtualToursScreen
import com.ixvivex.ui.pro.SelectListingForTourScreen
import com.ixvivex.ui.pro.TourDetailScreen
import com.ixvivex.ui.pro.TourEditorScreen
import com.ixvivex.ui.pro.TourPlayerScreen

@Composable
fun AppNavigation(
    magicLinkToken: String? = null,
    deepLinkRoute: String? = null,
) {
    // The controller is remembered across recompositions, and every route lambda below captures
    // this one instance.
    val navController = rememberNavController()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each remember call has no keys, so each helper is built once while AppNavigation stays in
    // composition. The login, consumer home, pro profile and logout paths all get this same
    // SessionManager object.
    val sessionManager = remember { SessionManager(context) }
    val authRepository = remember { AuthRepository() }
    // Only the create_tour route uses this repository.
    val vtRepo = remember { VirtualTourRepository(context) }

    // On start, if a session is saved, refresh it from the server
    var startDestination by remember { mutableStateOf("browse") }

    // The Unit key makes this effect run once on entering composition, not on recomposition. Its
    // steps run one after another in a single coroutine, so auth navigation comes before the deep
    // link.
    LaunchedEffect(Unit) {
        // The server is asked only when a session was saved. With none, the user stays on browse.
        val saved = sessionManager.getSession()
        if (saved != null) {
            val result = authRepository.fetchSession()
            result.onSuccess {
                sessionManager.saveSession(it)
                // Popping browse inclusively removes it from the back stack, so back from the home
                // screen does not return to browse. For example, role "admin" leads to pro_home
                // and role null leads to consumer_home.
                navController.navigate(homeRouteForRole(it.role)) {
                    popUpTo("browse") { inclusive = true }
                }
            }.onFailure {
                // Clearing here matters for the next check: a failed refresh leaves getSession
                // null, so a magic link token still leads to login.
                sessionManager.clearSession()
            }
        }

        // If we have a magic link token and no session (none saved, or the refresh cleared it),
        // navigate to login screen
        if (magicLinkToken != null && sessionManager.getSession() == null) {
            // This runs only when no session survived the refresh. The login destination receives
            // magicLinkToken directly from AppNavigation's parameters.
            navController.navigate("login")
        }

        // Handle deep links after auth check
        if (deepLinkRoute != null) {
            // launchSingleTop stops a second copy of the deep link route being pushed when that
            // route is already on top.
            navController.navigate(deepLinkRoute) { launchSingleTop = true }
        }
    }

    // The graph always starts at browse. A restored session reaches its home by navigating and
    // popping browse, not by changing the start destination.
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        // ─── Public screens ──────────────────────────────────────────────
        composable("browse") {
            // The tab state lives in BrowseScreen, so this route only wires up detail, login and
            // Virtual Realtor navigation.
            BrowseScreen(
                onPropertyClick = { listingId -> navController.navigate("property_detail/$listingId") },
                onLoginClick = { navController.navigate("login") },
                onVirtualRealtor = { navController.navigate("virtual_realtor") },
            )
        }
        // A missing listingId argument becomes an empty string rather than null before it reaches
        // the screen.
        composable("property_detail/{listingId}") {
            // The Virtual Realtor callback puts the listing's toVirtualRealtorContext output into
            // the path, which matches the virtual_realtor/{context} route below.
            PropertyDetailScreen(
                listingId = it.arguments?.getString("listingId") ?: "",
                onBack = { navController.popBackStack() },
                onVirtualRealtor = { listing ->
                    val encoded = listing.toVirtualRealtorContext()
                    navController.navigate("virtual_realtor/$encoded")
                },
                onLogin = { navController.navigate("login") },
            )
        }

        // ─── Virtual Realtor chat ────────────────────────────────────────
        composable("virtual_realtor") { VirtualRealtorDestination(navController)(this, it) }
        // This is the with-context twin of the plain virtual_realtor route. The path segment
        // carries the encoded listing context built on the detail screen.
        composable("virtual_realtor/{context}") { VirtualRealtorContextDestination(navController)(this, it) }

        // ─── Auth screens ────────────────────────────────────────────────
        composable("login") { LoginDestination(authRepository, magicLinkToken, sessionManager, navController)(this, it) }

        // ─── Consumer tabs ───────────────────────────────────────────────
        composable("consumer_home") { ConsumerHomeDestination(navController, sessionManager)(this, it) }
        // consumer_open_houses and pro_open_houses show the same screen with the same detail
        // navigation. They differ only in route name.
        composable("consumer_open_houses") {
            OpenHouseScreen(
                onPropertyClick = { listingId -> navController.navigate("property_detail/$listingId") },
            )
        }

        // ─── Pro tabs ────────────────────────────────────────────────────
        composable("pro_home") {
            // onNavigateMore takes any route string and navigates with launchSingleTop. Logout
            // clears the session first, then pops pro_home inclusively so back cannot return to
            // it.
            ProHomeScreen(
                onCreateTour = { listingId -> navController.navigate("create_tour/$listingId") },
                onNavigateMore = { route -> navController.navigate(route) { launchSingleTop = true } },
                onPropertyClick = { listingId -> navController.navigate("property_detail/$listingId") },
                onLogout = {
                    sessionManager.clearSession()
                    navController.navigate("browse") { popUpTo("pro_home") { inclusive = true } }
                },
            )
        }
        composable("pro_virtual_tours") {
            ProVirtualToursScreen(
                onCreateTour = { navController.navigate("create_tour_flow") },
                onViewTour = { tourId -> navController.navigate("tour_detail/$tourId") },
            )
        }
        // On success the flow replaces itself with tour_editor/{tourDbId}, so back from the editor
        // skips the creation steps.
        composable("create_tour_flow") {
            CreateTourFlow(
                onBack = { navController.popBackStack() },
                onCreated = { tourDbId -> navController.navigate("tour_editor/$tourDbId") { popUpTo("create_tour_flow") { inclusive = true } } },
            )
        }
        // The route argument tourDbId is handed over as tourId. Preview uses a separate id that
        // goes to the tour_preview/{virtualTourId} route.
        composable("tour_detail/{tourDbId}") {
            TourDetailScreen(
                tourId = it.arguments?.getString("tourDbId") ?: "",
                onBack = { navController.popBackStack() },
                onEditSlides = { id -> navController.navigate("tour_editor/$id") },
                onPreviewTour = { previewId -> navController.navigate("tour_preview/$previewId") },
            )
        }
        composable("tour_editor/{tourDbId}") {
            TourEditorScreen(
                tourId = it.arguments?.getString("tourDbId") ?: "",
                onBack = { navController.popBackStack() },
            )
        }
        composable("tour_preview/{virtualTourId}") {
            TourPlayerScreen(
                virtualTourId = it.arguments?.getString("virtualTourId") ?: "",
                onBack = { navController.popBackStack() },
            )
        }
        // Picking a listing opens the create_tour/{listingId} wizard, while an existing tour opens
        // its detail page by database id.
        composable("select_listing_for_tour") {
            SelectListingForTourScreen(
                onBack = { navController.popBackStack() },
                onSelectListing = { listingId -> navController.navigate("create_tour/$listingId") },
                onViewTour = { tourDbId -> navController.navigate("tour_detail/$tourDbId") },
            )
        }
        composable("pro_open_houses") {
            OpenHouseScreen(
                onPropertyClick = { listingId -> navController.navigate("property_detail/$listingId") },
            )
        }
        composable("pro_favorites") {
            ProFavoritesScreen(
                onPropertyTap = { listingId -> navController.navigate("property_detail/$listingId") },
                onBack = { navController.popBackStack() },
            )
        }
        // onSearch pushes a new browse entry without popping, so back returns to saved searches.
        composable("pro_saved_searches") {
            ProSavedSearchesScreen(
                onBack = { navController.popBackStack() },
                onSearch = { navController.navigate("browse") },
            )
        }
        // Tapping a lead opens lead_detail/{leadId}, and that screen reads the id the same way as
        // the other detail routes.
        composable("pro_leads") {
            ProLeadsScreen(
                onBack = { navController.popBackStack() },
                onLeadTap = { leadId -> navController.navigate("lead_detail/$leadId") },
            )
        }
        composable("lead_detail/{leadId}") {
            ProLeadDetailScreen(
                leadId = it.arguments?.getString("leadId") ?: "",
                onBack = { navController.popBackStack() },
            )
        }
        // Billing shares the placeholder destination with the tool hub routes and passes its own
        // route name.
        composable("pro_profile") { ProProfileDestination(navController, sessionManager)(this, it) }
        composable("pro_billing") { PlaceholderDestination("pro_billing", navController)(this, it) }
        composable("pro_messages") { MessagesListDestination(navController)(this, it) }
        composable("pro_clients") { ClientsDestination(navController)(this, it) }
        composable("pro_analytics") { AnalyticsDestination(navController)(this, it) }

        // ─── Thread → reply chat ─────────────────────────────────────────
        composable("message_thread/{threadId}") { MessageThreadDestination(navController)(this, it) }

        // ─── Pro tool hub screens ────────────────────────────────────────
        for (route in listOf(
            "pro_cma",
            "pro_email_campaigns",
            "pro_listing_sites",
            "pro_agent_page",
            "pro_blog",
            "pro_automations",
        )) {
            // Each pass of the loop captures its own route value, so each of the six routes passes
            // its own name to the placeholder.
            composable(route) { PlaceholderDestination(route, navController)(this, it) }
        }

        // ─── Create tour wizard ──────────────────────────────────────────
        composable("create_tour/{listingId}") { CreateTourDestination(vtRepo, navController)(this, it) }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BrowseScreen(
    onPropertyClick: (String) -> Unit,
    onLoginClick: () -> Unit,
    onVirtualRealtor: (() -> Unit)? = null,
) {
    // rememberSaveable keeps the tab index across configuration changes. Index 0 is search and 1
    // is open houses.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }

    Scaffold(
        bottomBar = {
            NavigationBar {
                // The bar items get the current index, a setter that writes selectedTab, and the
                // login callback.
                browseNavigationItems(selectedTab, { selectedTab = it }, onLoginClick)
            }
        },
        floatingActionButton = {
            onVirtualRealtor?.let {
                ExtendedFloatingActionButton(
                    onClick = it,
                    containerColor = MaterialTheme.colorScheme.primary,
                ) {
                    fabLabel()
                }
            }
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            // Only 0 and 1 are handled, so any other index leaves the box empty.
            when (selectedTab) {
                0 -> Column(modifier = Modifier.fillMaxSize()) {
                    TopAppBar(title = { browseTitle() })
                    // Search reuses the login callback for actions that need a signed-in user.
                    PropertySearchContent(
                        onPropertyClick = onPropertyClick,
                        onLoginRequired = onLoginClick,
                    )
                }
                1 -> Column(modifier = Modifier.fillMaxSize()) {
                    TopAppBar(title = { openHouseTitle() })
                    OpenHouseScreen(onPropertyClick = onPropertyClick)
                }
            }
        }
    }
}

/**
 * Determines the correct home destination for a given role.
 * professional and admin → pro_home, anything else (including null) → consumer_home.
 */
internal fun homeRouteForRole(role: String?): String = when (role) {
    "professional", "admin" -> "pro_home"
    else -> "consumer_home"
}
