/*
 * Suspend callback that first calls runFragmentTask, then notifies the main fragment through
 * onPremiumInfoLoaded.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.PremiumInfoListener

class PremiumInfoLoadedContinuation(
    private val activity: BottomNavigationActivity,
) : suspend () -> Unit {
    override suspend fun invoke() {
        BottomNavigationActivity.runFragmentTask(activity)

        val mainFragment = BottomNavigationActivity.getMainFragment(activity)
        val createPremiumContract = mainFragment as? PremiumInfoListener
        // A main fragment that is null, or that doesn't implement PremiumInfoListener, is skipped.
        if (createPremiumContract != null) {
            createPremiumContract.onPremiumInfoLoaded()
        }

        // Navigation is initialized with the application context only after awaitPremiumWelcome
        // returns.
        BottomNavigationActivity.awaitPremiumWelcome(activity)
        BottomNavigationActivity.initializeNavigation(activity, activity.getApplicationContext())
        activity.updatePremiumViews()
    }

}
