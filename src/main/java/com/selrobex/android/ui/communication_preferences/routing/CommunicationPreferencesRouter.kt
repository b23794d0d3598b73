/*
 * Turns router events from a view model into navigation. An observer registered with the activity
 * as lifecycle owner receives each event. An AppLanguage event opens the app language selector
 * through the global navigator registry. A NotificationSettings event launches the system
 * notification settings screen for this app. The router holds the activity for both targets.
 */
package com.selrobex.android.ui.communication_preferences.routing

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorFragment

class CommunicationPreferencesRouter(
    private val activity: BaseActivity, action: LiveData<CommunicationPreferencesRouting.RouterEvent>
) {
    init {
        // Because the activity is the lifecycle owner, events are delivered only while it is at
        // least started, and the observer is removed once it is destroyed.
        action.observe(activity) {
            when (it) {
                is CommunicationPreferencesRouting.RouterEvent.AppLanguage -> openAppLanguageSelector()
                is CommunicationPreferencesRouting.RouterEvent.NotificationSettings -> openNotificationSettings()
            }.exhaustive
        }
    }

    private fun openAppLanguageSelector() {
        // The navigator is looked up in the process-wide registry under AppLanguageSelector; the
        // extras mark communication preferences as the source and set the privacy-policy flag to
        // true.
        activity.navigateTo(
            NavigatorRegistry.instance().get(GlobalNavigatorKey.AppLanguageSelector),
            Intent()
                .putExtra(
                    "came_from",
                    AppLanguageSelectorFragment.CameFromSource.CommunicationPreferences
                )
                .putExtra("others_is_from_privacy_policy", true)
        )
    }

    /**
     * Builds an implicit intent for the system's per-app notification settings and starts it from
     * the activity; the app is identified by its package name, plus its uid on older platforms.
     */
    private fun openNotificationSettings() {
        val localIntent = Intent()
        val context: Context = activity
        // Newer platforms take the package through the standard extra, older ones through app_package/app_uid
        if (Build.VERSION.SDK_INT > 25) {
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        } else {
            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            localIntent.putExtra("app_package", context.packageName)
            localIntent.putExtra("app_uid", context.applicationInfo.uid)
        }
        activity.startActivity(localIntent)
    }
}
