/*
 * Observes the navigation event stream for an activity and maps each BottomNavEvent to a screen
 * launch, a dialog or hiding the loading screen on that activity. The observer is registered in
 * the constructor with the activity as lifecycle owner, so events are handled only while the
 * activity is started and the observer is removed when it is destroyed.
 */
package com.selrobex.android.ui.bottom_nav.routing

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.FileIOSupport
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.dialogs.RateAppDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.bottom_nav.routing.BottomNavNavigator.BottomNavEvent
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.user_profile.UserProfileDisplayComposeFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch

class BottomNavRouter(val activity: BaseActivity, action: LiveData<BottomNavEvent>) {

    init {
        action.observe(activity) {
            dispatchEvent(it)
        }
    }

    /**
     * Calling noOp on the result makes the when an expression, so the compiler requires a branch
     * for every BottomNavEvent subtype.
     */
    private fun dispatchEvent(navEvent: BottomNavEvent) {
        when (navEvent) {
            is BottomNavEvent.NpsSurveyEvent -> {
                showNpsSurvey()
            }
            is BottomNavEvent.RegisterSplashEvent -> {
                showRegisterSplash()
            }
            is BottomNavEvent.ShowInvalidSubscriptionDialog -> {
                showInvalidSubscriptionDialog(navEvent)
            }
            is BottomNavEvent.TakePhotoEvent -> {
                showTakePhoto()
            }
            is BottomNavEvent.HomeScreenEvent -> {
                showHomeScreen()
            }
            is BottomNavEvent.UpdatePromptEvent -> {
                showUpdatePrompt()
            }
        }.noOp()
    }

    private fun showTakePhoto() {
        val searchTermFileName = "user-profile"
        // Nothing is launched when the file lookup returns null; otherwise the file's URI and the
        // take-photo source are passed to the custom-meals target.
        FileIOSupport.getSearchTermFileByName(activity, searchTermFileName)?.let { fileName ->
            activity.launchNavigator(
                NavigationTarget.spotSurveyCustomMeals(),
                Intent().putExtra(
                    "came_from",
                    UserProfileDisplayComposeFragment.CameFromSource.TAKE_PHOTO
                )
                    .putExtra("user_profile_file_uri", Uri.fromFile(fileName).toString())
            )
        }
    }

    private fun showNpsSurvey() {
        activity.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NpsSurvey),
            Intent()
        )
    }

    /**
     * Opens the registration splash with the guest-sync flag set to true and the premium-home
     * source as came_from.
     */
    private fun showRegisterSplash() {
        activity.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewRegisterSplash),
            Intent().putExtra(
                NewRegistrationAccountEmailFragment.getGuestSyncKey(),
                true
            ).putExtra("came_from", SocialLoginNavigationHelper.SocialFromCameFromSource.PREMIUM_HOME)
        )
    }

    /**
     * The home event only hides the loading screen; no navigation happens.
     */
    private fun showHomeScreen() = activity.hideLoadingScreen()

    private fun showInvalidSubscriptionDialog(navEvent: BottomNavEvent.ShowInvalidSubscriptionDialog) {
        InvalidSubscriptionDialog.show(activity.supportFragmentManager, onPositive = navEvent.onPositive)
    }

    /**
     * Runs in the activity's lifecycleScope, so the coroutine is cancelled when the activity is
     * destroyed.
     */
    private fun showUpdatePrompt() {
        activity.lifecycleScope.launch {
            // The remote-config variant is checked against today's day of month; when it is off,
            // nothing is shown.
            if (!activity.remoteConfig.isVariantEnabled(Utils.getDayOfMonth(java.util.Date()))) {
                return@launch
            }
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(activity)
            // When the helper allows the prompt, its flag is turned off first and then the rate
            // dialog is shown.
            if (utilityHelper.shouldShowUpdatePrompt(activity)) {
                val helper = WidgetComponentProvider().getUtilityHelper(activity)
                helper.setShouldShowUpdatePrompt(activity, false)
                RateAppDialog.show2(activity)
            }
        }
    }
}
