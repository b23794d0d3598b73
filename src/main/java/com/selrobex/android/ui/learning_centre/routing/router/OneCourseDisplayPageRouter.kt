/*
 * Attaches the single-course display page to its navigation actions for the fragment's lifecycle.
 * Every action lands in an empty else branch, so it causes no navigation.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import androidx.lifecycle.LiveData
import navigation.OneCourseDisplayNavigation
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragment

class OneCourseDisplayPageRouter(
    private val fragment: OneCourseDisplayPageFragment,
    action: LiveData<OneCourseDisplayNavigation.Action>
) {
    init {
        action.observe(fragment) { handle(it) }
    }

    private fun handle(action: OneCourseDisplayNavigation.Action) {
        when (action) {
            else -> {}
        }
    }
}
