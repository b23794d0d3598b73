/*
 * Sends each action emitted by the LiveData either to dismissing the bottom sheet or to launching
 * navigator screens through its host activity. Observation starts in the constructor with the
 * fragment as lifecycle owner, so actions arrive only while the fragment is started, and the
 * observer is removed when it is destroyed.
 */
package app.dialog

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.R.anim as AnimIds

class DialogActionObserver(
    private val fragment: BaseBottomSheetDialog,
    action: LiveData<DialogActions.Action>
) {
    init {
        action.observe(
            fragment
        ) { action: DialogActions.Action -> handleAction(action) }
    }

    private fun handleAction(action: DialogActions.Action) {
        when (action) {
            is DialogActions.Action.GoToMyAchievementsPage -> launchActivity()
            is DialogActions.Action.GoToStreakSettings -> openSettings()
            is DialogActions.Action.Dismiss -> dismissDialog()
        }
    }

    private fun dismissDialog() = fragment.dismiss()

    /**
     * If the host is not a BaseActivity, nothing is launched and the dialog stays open.
     */
    private fun launchActivity() {
        (fragment.activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MyAchievements),
            Intent()
        )
    }

    private fun openSettings() {
        // The dialog closes even when the host is not a BaseActivity and nothing is launched.
        fragment.dismiss()
        (fragment.activity as? BaseActivity)?.let { baseActivity ->
            baseActivity.launchNavigator(
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
                Intent()
                    .putExtra("activity_enter_anim", AnimIds.anim)
                    .putExtra("activity_exit_anim", AnimIds.anim)
            )
            // This second launch comes after the settings screen and uses a plain Intent that
            // carries no animation extras.
            baseActivity.launchNavigator(
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.StreakSettings),
                Intent()
            )
        }
    }
}
