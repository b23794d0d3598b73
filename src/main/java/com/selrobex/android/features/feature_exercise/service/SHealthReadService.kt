/*
 * Runs an SHealth fetch in the background through LifecycleHolder.listener, carrying two boolean
 * flags from start to the worker thread as intent extras. start and onHandleIntent both check that
 * notifications are enabled, so a request is dropped if the setting is off either when it is sent
 * or when it is handled. On the worker thread the flags are read back and passed to updateState,
 * and then fetchAll runs, all inside runBlocking.
 */
package com.selrobex.android.features.feature_exercise.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.recipe.widget.LifecycleHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import kotlinx.coroutines.runBlocking

class SHealthReadService: IntentService(SERVICE_NAME) {
    companion object {
        private const val SERVICE_NAME = "SHealthReadService"
        /**
         * These extra keys are shared by start and onHandleIntent, and both sides must use the
         * same strings or the defaults below apply.
         */
        private const val ARG_ACTIVITY_TRACKER_SHEALTH_SHOW_PERMISSION_DIALOG =
            "activity_tracker_shealth_show_permission_dialog"
        private const val ARG_ACTIVITY_TRACKER_SHEALTH_ALLOW_TO_CHANGE_LINKING_DATE =
            "activity_tracker_shealth_allow_to_change_linking_date"

        fun start(
            appContext: Context,
            isAllowToShowPermissionDialog: Boolean,
            isAllowToChangeLinkingDateWithoutDialog: Boolean
        ) {
            if (!ApplicationUtilsHolder.applicationUtils.isNotificationsEnabled)
                return

            val intent = Intent(appContext, SHealthReadService::class.java).apply {
                putExtra(
                    ARG_ACTIVITY_TRACKER_SHEALTH_SHOW_PERMISSION_DIALOG,
                    isAllowToShowPermissionDialog
                )
                putExtra(
                    ARG_ACTIVITY_TRACKER_SHEALTH_ALLOW_TO_CHANGE_LINKING_DATE,
                    isAllowToChangeLinkingDateWithoutDialog
                )
            }
            appContext.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (!ApplicationUtilsHolder.applicationUtils.isNotificationsEnabled)
            return
        // A null intent or a missing extra falls back to true, so the permission dialog is allowed
        // unless a caller passed false.
        val isAllowToShowPermissionDialog =
            intent?.getBooleanExtra(ARG_ACTIVITY_TRACKER_SHEALTH_SHOW_PERMISSION_DIALOG, true)
                ?: true
        // This default goes the other way: without the extra, changing the linking date without a
        // dialog is not allowed.
        val isAllowToChangeLinkingDateWithoutDialog =
            intent?.getBooleanExtra(ARG_ACTIVITY_TRACKER_SHEALTH_ALLOW_TO_CHANGE_LINKING_DATE, false)
                ?: false
        runBlocking {
            // updateState receives the flags before fetchAll is called on the same listener, and
            // runBlocking keeps the worker thread until both finish.
            LifecycleHolder.listener.run {
                updateState(
                    isAllowToShowPermissionDialog,
                    isAllowToChangeLinkingDateWithoutDialog
                )
                fetchAll(applicationContext)
            }
        }
    }
}
