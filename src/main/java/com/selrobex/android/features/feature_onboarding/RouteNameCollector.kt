/*
 * Turns route strings into page-view analytics events, skipping nulls and repeats of the last
 * logged route.
 */
package com.selrobex.android.features.feature_onboarding

import analytics.OnboardingAnalyticsEvent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class RouteNameCollector(
    private val lastLoggedRoute: MutableState<String?>,
    private val onEvent: (OnboardingAnalyticsEvent) -> Unit
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null && value != lastLoggedRoute.value) {
            // A route with no matching RouteName key sends no event but is still recorded below,
            // so a repeat of it stays suppressed.
            RouteName.entries.firstOrNull { it.key == value }?.let { routeName ->
                onEvent(OnboardingAnalyticsEvent.PageView(routeName))
            }
            lastLoggedRoute.value = value
        }
    }
}
