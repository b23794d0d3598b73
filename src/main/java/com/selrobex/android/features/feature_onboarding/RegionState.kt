/*
 * Holds the region step's state: an optional market, three flags, all defaulting to null or false.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.cores.core_entity.domain.Market

data class RegionState(
    val currentMarket: Market? = null,
    val isCurrentMarketSelected: Boolean = false,
    val isNextEnabled: Boolean = false,
    val hasFiredRudderStackIdentity: Boolean = false
)
