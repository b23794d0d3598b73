/*
 * Callback that asks the activity's view model to refresh each time it is invoked.
 */
package com.selrobex.android.ui.activity

class RefreshAction(
    private val activity: BottomNavigationActivity,
) : () -> Unit {
    fun refreshAll() {
        BottomNavigationActivity.getViewModelOf(activity).refresh()
    }

    override fun invoke() = refreshAll()
}
