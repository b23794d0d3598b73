/*
 * Turns each Action emitted on the action LiveData into one UI step on the exercise screen:
 * launching another screen with an Intent, showing a dialog, or calling a fragment method. The
 * constructor subscribes at once with the fragment as lifecycle owner, so actions are delivered
 * only while the fragment is started, and the observer is removed when the fragment is destroyed.
 * The weekday defaults dialog reports toggles, confirm and cancel back to the reactor. The edit
 * dialog receives its entry, the fragment's result receiver and the selected date through its
 * arguments.
 */
package com.selrobex.android.features.feature_exercise.routing

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.selrobex.android.features.feature_exercise.GoogleHealthConnectHelper
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.features.feature_exercise.ui.fragments.ComposeAppsAndDevicesFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.WeekdaySelectionDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseEditDialog
import com.selrobex.android.util.Utils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import db.ExerciseReactor
import kotlinx.coroutines.launch

class ExerciseRouter(
    val fragment: ExerciseFragment,
    action: LiveData<ExerciseRouting.Action>,
    private val reactor: ExerciseReactor
) {
    init {
        // Every one of the 15 Action subtypes has a branch here. Singleton objects are matched by
        // equality and data classes with is, which also smart-casts it so their fields can be
        // read.
        action.observe(fragment) {
            when (it) {
                // A journal-entry action opens no screen; the fragment only sends its edit result.
                ExerciseRouting.Action.GoJournalEntry -> fragment.sendEditResult()
                ExerciseRouting.Action.GoNewRegisterSplash ->
                    fragment.launchScreen(
                        GlobalNavigatorKey.NewRegisterSplash,
                        Intent().putExtra(
                            "came_from",
                            ComposeAppsAndDevicesFragment.CameFromSource.EXERCISE
                        )
                    )
                ExerciseRouting.Action.GoAppsAndDevices -> fragment.launchScreen(
                    GlobalNavigatorKey.AppsAndDevices,
                    Intent().putExtra(
                        "others_is_from_exercise",
                        true
                    )
                )
                is ExerciseRouting.Action.ShowDefaultsDialog -> showDefaultsDialog(
                    it.supportedWeekdayStrings,
                    it.supportedWeekdayBooleans,
                    reactor
                )
                // The add screen is launched with an empty Intent, so it gets no extras from here.
                ExerciseRouting.Action.GoExerciseAdd -> fragment.launchScreen(GlobalNavigatorKey.SyleNorAdd, Intent())
                is ExerciseRouting.Action.ShowExerciseEditDialog -> showExerciseEditDialog(it.entry)
                ExerciseRouting.Action.InvalidateOptionsMenu -> fragment.invalidateOptionsMenu2()
                is ExerciseRouting.Action.RequestGooglePermissions -> fragment.requestGoogleSignIn(it.account)
                // Connects Samsung Health to this screen first: its read service reads only through a connected store.
                ExerciseRouting.Action.StartSamsungHealthReadSupport -> fragment.showHelpDialog()
                is ExerciseRouting.Action.StartGoogleHealthReadSupport -> startGoogleHealthConnectReadOperation(
                    it.googleHealthConnectHelper
                )
                is ExerciseRouting.Action.HandleRemoteOpError -> fragment.handleRemoteOpResult(it.result)
                // Resetting with new data only dismisses the fragment's open dialog at this point.
                ExerciseRouting.Action.ResetScreenWithNewData -> fragment.dismissDialog()
                is ExerciseRouting.Action.DoToast -> fragment.showToast(it.msg)
                is ExerciseRouting.Action.ShowCustomPermissionDialog -> fragment.showCustomPermissionDialog2(it.shouldShowExplanation)
                ExerciseRouting.Action.Close -> fragment.goBack()
            }
        }
    }

    private fun showDefaultsDialog(
        supportedWeekdayStrings: Array<String>,
        supportedWeekdayBooleans: BooleanArray,
        reactor: ExerciseReactor
    ) {
        val dialog = WeekdaySelectionDialog(
            supportedWeekdayStrings,
            supportedWeekdayBooleans,
            { _, which, isChecked ->
                reactor.setWeekdayChecked(which, isChecked)
            },
            { _, _ ->
                reactor.confirmDefaults()
            },
            { _, _ ->
                reactor.cancelDefaults()
            }
        )
        dialog.parentTag = fragment.tag
        // With no attached activity the chain stops at null and the dialog is not shown, so none
        // of the three reactor callbacks above can fire.
        fragment.activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                "dialog5"
            )
        }
    }

    /**
     * The entry, the fragment's result receiver and the date are handed over as fragment
     * arguments. The date is read from Utils when the dialog is shown, not when the entry was
     * chosen.
     */
    private fun showExerciseEditDialog(entry: ActivityEntry) {

        val bundle = Bundle()
        bundle.putParcelable(
            "parcelable_exercise_diary_dialog_activity_entry",
            entry
        )
        bundle.putParcelable(
            "parcelable_exercise_diary_result_receiver",
            fragment.editResultReceiver
        )
        bundle.putInt(
            "others_date_int",
            Utils.getSelectedDateInt()
        )
        val dialog = ExerciseEditDialog()
        dialog.arguments = bundle
        // As with the defaults dialog, nothing is shown without an attached activity.
        fragment.activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                "ExerciseEditDialog"
            )
        }
    }

    /**
     * The coroutine runs in the fragment's scope, and the fetch takes the shown day's date int from
     * Utils.getSelectedDateInt().
     */
    private fun startGoogleHealthConnectReadOperation(googleHealthConnectHelper: GoogleHealthConnectHelper) {
        // The fragment itself serves as the coroutine scope
        fragment.launch {
            // requireContext throws if the fragment is detached by the time the coroutine body
            // runs.
            val context = fragment.requireContext()
            googleHealthConnectHelper.fetchWaterTotal(context, Utils.getSelectedDateInt())
        }
    }
}
