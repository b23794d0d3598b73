/*
 * Suspend callback that forwards to the onPremiumInterceptLoaded handler on the activity's view
 * model.
 */
package com.selrobex.android.ui.activity

class PremiumInterceptLoadedContinuation(
    private val activity: BottomNavigationActivity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        BottomNavigationActivity.getViewModelOf(activity).onPremiumInterceptLoaded()
    }

}
