/*
 * Turns each routing action emitted by the given LiveData into a screen change: the delete-account
 * and app-language screens are opened through the navigator registry with extras naming this
 * screen as their source, the startup screen is restarted in a fresh task, and a delete-app-data
 * confirmation dialog calls back into the caller on confirm. Observation starts in the constructor
 * and is bound to the activity's lifecycle, so creating the router is the only call needed.
 */
package com.selrobex.android.ui.data_consent.routing

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.string as StringResources

class DataConsentRouter(
    private val activity: BaseActivity,
    action: LiveData<DataConsentRouting.Action>
) {

    init {
        // The activity is the lifecycle owner, so actions arrive only while it is started and the
        // observer is dropped when it is destroyed; as with any LiveData, a newly attached
        // observer also receives the most recent action.
        action.observe(activity) {
            when (it) {
                is DataConsentRouting.Action.OpenAppLanguage -> navigateToAppLanguage()
                is DataConsentRouting.Action.OpenDeleteAccount -> navigateToDeleteAccount()
                is DataConsentRouting.Action.ConfirmDeleteAppData -> showConfirmationDialog(it.onConfirmed)
                is DataConsentRouting.Action.OpenStartup -> navigateToStartup()
            }.exhaustive
        }
    }

    private fun navigateToDeleteAccount() {
        NavigatorRegistry
            .getInstance()
            .getNavigator(GlobalNavigatorKey.DeleteAccount)
            .let {
                val intent = Intent().apply {
                    // The boolean extra tells the delete-account screen it was reached from the
                    // data consent flow.
                    putExtra("others_is_from_data_consent", true)
                }
                activity.navigateTo(it, intent)
            }
    }

    private fun navigateToAppLanguage() {
        NavigatorRegistry
            .getInstance()
            .getNavigator(GlobalNavigatorKey.AppLanguageSelector)
            .let {
                val intent = Intent().apply {
                    // The destination gets both the source enum and a boolean flag, each under its
                    // own key.
                    putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.DataConsent)
                    putExtra("others_is_from_privacy_policy", true)
                }
                activity.navigateTo(it, intent)
            }
    }

    private fun navigateToStartup() {
        // The target class is looked up from the startup navigator instead of being referenced
        // directly.
        activity.startActivity(
            Intent()
                .setClass(activity, NavigatorRegistry.getInstance().getNavigator(GlobalNavigatorKey.Startup).getActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    private fun showConfirmationDialog(onConfirmed: () -> Unit) {
        // The callback from the action runs only when the confirm button is pressed.
        val confirmButtonListener = View.OnClickListener { onConfirmed() }
        // Cancelling does nothing in this class beyond what the dialog itself does.
        val cancelButtonListener = View.OnClickListener { }

        activity.run {
            // The helper's result is nullable; on null nothing is shown, and onConfirmed is never
            // called.
            ConfirmationDialogHelper.createConfirmationDialog(
                activity = this,
                confirmButtonListener = confirmButtonListener,
                cancelButtonListener = cancelButtonListener,
                title = getString(StringResources.delete_app_data_dialog_title),
                message = getString(StringResources.delete_app_data_dialog_message),
                postitiveButtonTextColor = getString(StringResources.delete_app_data_dialog_positive),
                positiveButtonBackgroundColor = ContextCompat.getColor(activity, ColorResources.delete_app_data_dialog_positive_color),
                negativeButtonTextColor = getString(StringResources.delete_app_data_dialog_negative),
                shouldShowIcon = false
            )?.show(supportFragmentManager, "deleteAppDataDialog")
        }
    }
}
