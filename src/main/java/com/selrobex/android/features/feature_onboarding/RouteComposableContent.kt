/*
 * Renders one onboarding route's screen and wires its back-press handling. It syncs the shared
 * backEnabled flag to the route and refreshes the progress bar when the route's back handler
 * navigates back.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class RouteComposableContent(
    private val backEnabled: MutableState<Boolean>,
    private val routeName: RouteName,
    private val fragment: OnboardingComposeFragment,
    private val enabledState: MutableState<Boolean>,
    private val enabled: Boolean,
    private val navController: NavHostController
) {
    
    @Composable
    fun renderScreen(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // This is written during composition, so each recomposition of this route resets the flag
        // that the top bar's back button reads.
        backEnabled.value = routeName.isBackEnabled()
        routeName.CreateScreen(
            viewModel = fragment.getFragmentViewModel(),
            onEvent = fragment.eventHandler,
            showTopBar = enabledState.value,
            isReturning = enabled
        )
        routeName.HandleBackPress(
            viewModel = fragment.getFragmentViewModel(),
            navController = navController,
            currentRoute = routeName,
            updateProgressBarWhenNavBack = { currentRouteName ->
                routeToScreen(currentRouteName)
            }
        )
    }
    
    /**
     * Bridges the back handler's callback, which passes a RouteName, to the fragment's progress
     * update, which takes the route's string key.
     */
    private fun routeToScreen(routeName: RouteName) {
        fragment.updateProgressForRoute(routeName.key)
    }
}
