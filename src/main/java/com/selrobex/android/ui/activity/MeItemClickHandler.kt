/*
 * View-click callback that switches the activity to the Me bottom-navigation tab, selected by its
 * index. The clicked view is not used.
 */
package com.selrobex.android.ui.activity

import android.view.View

import com.selrobex.android.cores.core_entity.domain.BottomNavigationTab

class MeItemClickHandler(
    private val activity: BottomNavigationActivity,
) : (View) -> Unit {
    fun openMeTab(view: View) {
        BottomNavigationActivity.setSelectedTabStatic(activity, BottomNavigationTab.Me.getIndex())
    }

    override fun invoke(view: View) = openMeTab(view)
}
