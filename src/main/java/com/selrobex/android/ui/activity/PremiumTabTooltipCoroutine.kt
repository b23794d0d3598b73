/*
 * Coroutine body that calls setPremiumTabTooltipShown on the settings repository with the
 * activity. The scope argument is unused.
 */
package com.selrobex.android.ui.activity

import kotlinx.coroutines.CoroutineScope

class PremiumTabTooltipCoroutine(
    private val activity: BottomNavigationActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.getSettingsRepository().setPremiumTabTooltipShown(activity)
    }

}
