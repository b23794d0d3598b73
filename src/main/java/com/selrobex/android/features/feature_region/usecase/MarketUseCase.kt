/*
 * Contract for use cases that act on a single Market, passed in MarketParams, with onStart and
 * onDone suspend callbacks.
 */
package com.selrobex.android.features.feature_region.usecase

import com.selrobex.android.cores.core_entity.domain.Market

interface MarketUseCase {
    suspend fun execute(
        params: MarketParams,
        onStart: suspend () -> Unit,
        onDone: suspend () -> Unit
    )

    class MarketParams(val market: Market)

    abstract class Base
}
