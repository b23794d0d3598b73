package com.selrobex.android.features.feature_exercise.routing

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.WaterDataSource
import com.selrobex.android.cores.core_entity.domain.ActivityEntry
import com.selrobex.android.features.feature_exercise.ui.fragments.ComposeAppsAndDevicesFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseDefaultsDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.SyleNorFragment
import com.selrobex.android.features.feature_exercise.ui.fragments.ExerciseEditDialog
import com.selrobex.android.util.Utils
import db.SyleNorReactor
import kotlinx.coroutines.launch

/**
 * Turns each routing Action into a navigation, dialog or fragment call. The fragment is the
 * lifecycle owner, so actions arrive only while it is at least started, and the observer is
 * removed when it is destroyed.
 */
class SyleNorRouter(
    val fragment: SyleNorFragment,
    action: LiveData<SyleNorRouting.Action>,
    private val reactor: SyleNorReactor
) {
    init {
        action.observe(fragment) {
            // Every Action subtype has a branch here, so a new Action type needs a new branch.
            when (it) {
                SyleNorRouting.Action.GoJournalEntry -> fragment.goJournalEntry()
                // The extra keys are plain string literals, so the receiving screens must read
                // exactly the same keys.
                SyleNorRouting.Action.GoNewRegisterSplash ->
                    fragment.startNewRegisterSplash(
                        Intent().putExtra(
                            "came_from",
                            ComposeAppsAndDevicesFragment.CameFromSource.EXERCISE
                        )
                    )
                SyleNorRouting.Action.GoAppsAndDevices -> fragment.startAppsAndDevices(
                    Intent().putExtra(
                        "others_is_from_exercise",
                        true
                    )
                )
                is SyleNorRouting.Action.ShowDefaultsDialog -> showDefaultsDialog(
                    it.supportedWeekdayStrings,
                    it.supportedWeekdayBooleans,
                    reactor
                )
                SyleNorRouting.Action.GoSyleNorAdd -> fragment.startSyleNorAdd(null)
                is SyleNorRouting.Action.ShowExerciseEditDialog -> showExerciseEditDialog(it.entry)
                SyleNorRouting.Action.InvalidateOptionsMenu -> fragment.invalidateOptionsMenu()
                is SyleNorRouting.Action.RequestGooglePermissions -> fragment.requestGooglePermissions(it.account)
                SyleNorRouting.Action.StartSamsungHealthReadSupport -> fragment.startSamsungHealthReadSupport()
                is SyleNorRouting.Action.StartGoogleHealthReadSupport -> startGoogleHealthConnectReadOperation(
                    it.googleHealthConnectHelper
                )
                is SyleNorRouting.Action.HandleRemoteOpError -> fragment.handleRemoteOpError(it.result)
                SyleNorRouting.Action.ResetScreenWithNewData -> fragment.resetScreenWithNewData()
                is SyleNorRouting.Action.DoToast -> fragment.doToast(it.msg)
                is SyleNorRouting.Action.ShowCustomPermissionDialog -> fragment.showCustomPermissionDialog(it.shouldShowExplanation)
            }
        }
    }

    /**
     * The three dialog callbacks only forward to the reactor. The weekday index and checked flag
     * pass through unchanged, and confirm or cancel goes to the matching reactor method.
     */
    private fun showDefaultsDialog(
        supportedWeekdayStrings: Array<String>,
        supportedWeekdayBooleans: BooleanArray,
        reactor: SyleNorReactor
    ) {
        val dialog = ExerciseDefaultsDialog(
            supportedWeekdayStrings,
            supportedWeekdayBooleans,
            dListener = { _, which, isChecked ->
                reactor.setWeekdayChecked(which, isChecked)
            },
            doPositiveClick = { _, _ ->
                reactor.confirmDefaults()
            },
            doNegativeClick = { _, _ ->
                reactor.cancelDefaults()
            }
        )
        dialog.show(fragment.parentFragmentManager)
        fragment.activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                "dialog5"
            )
        }
    }

    /**
     * The bundle keys must match what ExerciseEditDialog reads from its arguments.
     */
    private fun showExerciseEditDialog(entry: ActivityEntry) {

        val bundle = Bundle()
        bundle.putParcelable(
            "parcelable_exercise_diary_dialog_activity_entry",
            entry
        )
        bundle.putParcelable(
            "parcelable_exercise_diary_result_receiver",
            fragment.getResultReceiver()
        )
        // The date int is computed at the moment the dialog is shown, not when the Action was
        // emitted.
        bundle.putInt(
            "others_date_int",
            Utils.getDateInt()
        )
        val dialog = ExerciseEditDialog()
        dialog.arguments = bundle
        // If the fragment is not attached to an activity, the dialog is not shown and the Action
        // has no effect.
        fragment.activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                "ExerciseEditDialog"
            )
        }
    }

    /**
     * The coroutine runs in the fragment's scope, and the fetch takes today's date int from
     * Utils.getDateInt().
     */
    private fun startGoogleHealthConnectReadOperation(googleHealthConnectHelper: WaterDataSource) {
        // The fragment itself serves as the coroutine scope
        fragment.launch {
            // This runs inside the coroutine, so it throws IllegalStateException if the fragment
            // has detached before the coroutine starts.
            val context = fragment.requireContext()
            googleHealthConnectHelper.fetchWaterTotal(context, Utils.getDateInt())
        }
    }
}
