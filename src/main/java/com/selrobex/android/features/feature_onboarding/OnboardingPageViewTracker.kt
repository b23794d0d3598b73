package com.selrobex.android.features.feature_onboarding

import analytics.OnboardingAnalyticsEvent
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

/**
 * Reports a page-view event each time the current onboarding route changes while the
 * lifecycle is at least started; `lastLoggedRoute` keeps the same route from being reported twice in a row.
 */
class OnboardingPageViewTracker(
    private val navController: NavHostController,
    private val lifecycleOwner: LifecycleOwner,
    private val lastLoggedRoute: MutableState<String?>,
    private val onEvent: (OnboardingAnalyticsEvent) -> Unit
) {
    /**
     * Suspends until cancelled or until the flow completes, so run it in its own coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Collection stops below STARTED and restarts when the lifecycle returns to it;
        // lastLoggedRoute filters any route repeated after a restart.
        navController.currentBackStackEntryFlow
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .let(::MappedRouteFlow)
            .collect(RouteNameCollector(lastLoggedRoute, onEvent))
    }
}
