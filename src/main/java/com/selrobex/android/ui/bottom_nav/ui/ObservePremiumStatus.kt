package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * This function is a suspending function that waits for the premium status to be loaded and returns the final status.
 *
 * @return The loaded premium status.
 */
internal suspend fun observePremiumStatus(): PremiumStatusManager.PremiumStatus =
  PremiumStatusManager.getInstance()
    .state
    .filter { status ->
      status.isStatusLoaded
    }.first()
