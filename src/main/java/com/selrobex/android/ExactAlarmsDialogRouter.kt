/*
 * Sends a launch intent that carries a target screen to that screen's navigator, with a flag
 * saying whether an exact-alarms dialog should be shown there. handleExactAlarmsIntent reads the
 * extras and builds a navigation intent. It then strips the routing keys, writes the extras back
 * onto the activity's intent, and only then runs the navigation callback.
 */
package com.selrobex.android

import android.content.Intent
import com.selrobex.android.dialogs.ExactAlarmsDialog
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity

object ExactAlarmsDialogRouter {
    private const val SHOULD_SHOW_DIALOG_KEY = "should_show_exact_alarms_dialog"
    private const val TARGET_SCREEN_KEY = "exact_alarms_target_screen"
    
    val shouldShowDialogKey get() = SHOULD_SHOW_DIALOG_KEY

    val targetScreenKey get() = TARGET_SCREEN_KEY

    fun hasReminderType(intent: Intent?): Boolean {
        return (intent != null ) && intent.hasExtra("reminder_reminder_type")
    }

    fun handleExactAlarmsIntent(
        intent: Intent?,
        activity: BottomNavigationActivity
    ) {
        if (intent == null) return
        intent.extras?.let { extras ->
            val screen = extras.getInt("intent_screen_key", Int.MIN_VALUE)

            val hasReminderType = extras.containsKey("reminder_reminder_type")

            // No callback is built when the screen key is absent, but the extras are still cleaned
            // and put back on the intent.
            val callBack: (() -> Unit)? = if (screen != Int.MIN_VALUE) {
                val sourceNavigator =
                    NavigatorRegistry.getInstance()
                        .findByCustomOrdinal(screen)

                // The dialog is wanted only when the intent carries a reminder type and exact
                // alarms cannot be scheduled at that moment.
                val shouldShowDialog =
                    hasReminderType && !ExactAlarmsDialog.canScheduleExactAlarms2(activity)

                val intentNavigation = Intent()
                    .putExtras(extras)
                    .putExtra(
                    SHOULD_SHOW_DIALOG_KEY,
                    shouldShowDialog
                ).putExtra(TARGET_SCREEN_KEY, screen)

                extras.putBoolean(SHOULD_SHOW_DIALOG_KEY, shouldShowDialog)
                extras.putInt(TARGET_SCREEN_KEY, screen)

                val requestCode: Int = extras.getInt("others_passed_request_code", -1)

                // A positive request code prepares the activity and then launches for a result. A
                // zero, negative or missing (-1) code uses a plain launch.
                if (requestCode > 0) {
                    {
                        activity.prepareForNavigation()
                        activity.launchNavigatorForResult(
                            sourceNavigator,
                            intentNavigation,
                            requestCode
                        )
                    }
                } else {
                    {
                        activity.launchNavigator(
                            sourceNavigator,
                            intentNavigation
                        )
                    }
                }.also {
                    extras.remove("intent_screen_key")
                }
            } else null

            if (extras.getInt("reminder_reminder_type", Int.MIN_VALUE)
                != Int.MIN_VALUE
            ) {
                extras.remove("reminder_reminder_type")
            }
            // The cleaned extras are set on the activity's intent before the navigation callback
            // runs.
            intent.replaceExtras(extras)
            activity.intent = intent
            callBack?.invoke()
        }
    }
}
