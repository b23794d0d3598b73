/*
 * Forwards each back-stack entry downstream as its destination's route string, which is null when
 * the destination has no route.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector

class RouteFlowCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        collector.emit(value.destination.route)
    }
}
