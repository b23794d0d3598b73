/*
 * Wraps a flow so that its collectors receive only the non-null values, in upstream order.
 */
package com.selrobex.android.ui.bottom_nav.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Inlined stdlib logic: Flow.filter(...). */
internal class BottomNavigationActivityIsPremiumStatusFilter<T>(
    private val upstream: Flow<T>,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect { value ->
            if (value != null) {
                // Nulls are dropped, so an all-null upstream never reaches the collector.
                collector.emit(value)
            }
        }
    }
}
