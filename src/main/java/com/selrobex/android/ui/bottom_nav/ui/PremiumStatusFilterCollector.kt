/*
 * Wraps a premium status collector and drops every status whose isStatusLoaded is false, so the
 * wrapped collector receives only loaded values.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import kotlinx.coroutines.flow.FlowCollector

class PremiumStatusFilterCollector internal constructor(
    private val collector: FlowCollector<PremiumStatusManager.PremiumStatus>
) : FlowCollector<PremiumStatusManager.PremiumStatus> {
    override suspend fun emit(value: PremiumStatusManager.PremiumStatus) {
        if (value.isStatusLoaded) {
            collector.emit(value)
        }
    }
}
