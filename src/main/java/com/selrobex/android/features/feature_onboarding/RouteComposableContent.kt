package com.selrobex.android.features.feature_onboarding

import androidx.compose.animation.b_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.m_2

class RouteComposableContent(
    private val backEnabled: MutableState<Boolean>,
    private val routeName: RouteName,
    private val fragment: OnboardingComposeFragment,
    private val enabledState: MutableState<Boolean>,
    private val enabled: Boolean,
    private val navController: m_2
) {
    
    @Composable
    fun renderScreen(
        scope: b_2,
        entry: NavBackStackEntry
    ) {
        // Set on every composition of this route, so the top bar's back button follows this
        // route's isBackEnabled.
        backEnabled.value = routeName.isBackEnabled
        routeName.CreateScreen(
            vm = fragment.getFragmentViewModel(),
            eventHandler = fragment.getEventHandler(),
            isLoading = enabledState.value,
            enabled = enabled
        )
        // A back press handled here reports its route through routeToScreen, which updates the
        // progress index with that route's key.
        routeName.HandleBackPress(
            viewModel = fragment.getFragmentViewModel(),
            navController = navController,
            routeName = routeName,
            routeToScreen = { currentRouteName ->
                routeToScreen(currentRouteName)
            }
        )
    }
    
    private fun routeToScreen(routeName: RouteName) {
        fragment.updateProgressForRoute(routeName.key)
    }
}
