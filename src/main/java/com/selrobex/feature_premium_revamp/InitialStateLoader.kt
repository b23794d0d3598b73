/*
 * Reads three startup flags for the premium intercept screen, each using the view model's context.
 */
package com.selrobex.feature_premium_revamp

import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

/**
 * The three reads run one after another in argument order, not in parallel.
 */
suspend inline fun loadInitialState(
    model: PremiumInterceptComposeViewModel,
    dsManager: SuspendDataStore,
): Triple<Boolean, Boolean, Boolean> =
    Triple(
        first = FileIOSupport.loadIsGestureFlow(model.context),
        second = dsManager.checkAlreadyShown(model.context),
        third = dsManager.loadDoNotShowPremiumInterceptAgain(model.context),
    )
