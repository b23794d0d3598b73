/*
 * Observes the fragment's action LiveData, so actions are delivered only while the fragment's
 * lifecycle is active and stop when it is destroyed.
 */
package com.selrobex.android.ui.my_achievements.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsFragment

/**
 * Observing [MyAchievementsFragment] actions
 */
class MyAchievementsRouter(
    private val fragment: MyAchievementsFragment, action: LiveData<MyAchievementsFragment.Action>
) {

    init {
        action.observe(fragment) {
            when (it) {
            }
        }
    }

}
