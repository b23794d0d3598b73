/*
 * Adapts a flow of back-stack entries into a flow of their destination route strings, handing each
 * emission to RouteFlowCollector.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedRouteFlow(
    private val source: Flow<NavBackStackEntry>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(RouteFlowCollector(collector))
    }
}
