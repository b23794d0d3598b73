/*
 * Callback that marks the premium-tab tooltip as shown in the view model at once. It then launches
 * a coroutine in the activity's lifecycle scope to record this through the settings repository.
 */
package com.selrobex.android.ui.activity

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class PremiumTabTooltipAction(
    private val activity: BottomNavigationActivity,
) : () -> Unit {
    fun setupPremiumTab() {
        BottomNavigationActivity.getViewModelOf(activity).getPremiumTabTooltip().setShown(true)
        val coroutine = PremiumTabTooltipCoroutine(activity)
        activity.lifecycleScope.launch(block = coroutine)
    }

    override fun invoke() = setupPremiumTab()
}
