/*
 * Turns events from a LiveData stream into bottom-sheet navigation. The sheet is the lifecycle
 * owner, so events arrive only while it is active. Each event either dismisses the sheet or asks
 * the hosting BaseActivity to start a layout.
 */
package com.selrobex.android.ui.gamification.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.dialogs.BaseBottomSheetFragment
import com.selrobex.android.R.layout as FragmentLayouts
import com.selrobex.android.ui.activity.BaseActivity

class GamificationInfoBottomSheetRouter(
    private val fragment: BaseBottomSheetFragment,
    action: LiveData<GamificationInfoAction.Event>
) {
    init {
        action.observe(fragment) {
            when (it) {
                is GamificationInfoAction.Event.OpenDestination -> {
                    navigateToDestination()
                }
                is GamificationInfoAction.Event.Dismiss -> { dismissFragment() }
            }
        }
    }

    private fun dismissFragment() {
        fragment.dismiss()
    }

    /**
     * Does nothing if the sheet is detached or its host is not a BaseActivity.
     */
    private fun navigateToDestination() {
        (fragment.activity as? BaseActivity)?.let { activity ->
            val layout = FragmentLayouts.gamificationDestination

            activity.startLayout(layout, Intent())
        }
    }
}
