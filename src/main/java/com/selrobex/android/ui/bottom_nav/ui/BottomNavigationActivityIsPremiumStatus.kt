/*
 * Suspends until the premium manager's state emits a non-null value, then returns that value's
 * isPremium flag.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import kotlinx.coroutines.flow.first

internal suspend fun BottomNavigationActivity.isPremiumStatus(): Boolean = BottomNavigationActivityIsPremiumStatusFilter(PremiumStatusManager.getInstance().state).first().isPremium
