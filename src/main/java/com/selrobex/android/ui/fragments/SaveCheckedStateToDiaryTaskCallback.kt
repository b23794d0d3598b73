/*
 * Turns the result of a remote save from the food-journal add screen into what the user sees next.
 * onPostExecute sets both the view model's saving flag and the fragment's saveInProgress to true.
 * afterJobFinished then takes one path. A forbidden error opens the subscription dialog, and any
 * other failure clears saving and shows an error dialog. A success with a meal returns the meal's
 * id and finishes the activity; any other success broadcasts the diary change and sends a result.
 * saveInProgress is cleared afterwards on every path except the early return when the UI can no
 * longer be updated.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import kotlinx.coroutines.t0_2
import kotlinx.coroutines.withContext

class SaveCheckedStateToDiaryTaskCallback internal constructor(
    private val fragment: FoodJournalAddFragment,
) : WorkerTask.TaskCallbacks<RemoteOpResult> {

    override fun onPreExecute() {
        // no-op
    }

    override suspend fun onTaskFinished(result: RemoteOpResult?) {
        afterJobFinished(result)
    }

    override fun onPostExecute() {
        fragment.viewModel.saving = true
        fragment.saveInProgress = true
    }

    /**
     * The try/catch is the expression body, and .also clears saveInProgress after it. The early
     * return below leaves the function before .also runs, so saveInProgress keeps its value on
     * that path.
     */
    suspend fun afterJobFinished(result: RemoteOpResult?): Unit = try {
        when {
            // The screen can no longer be updated: leave the saving state as it is
            !fragment.canUpdateUI() -> return
            result == null || !result.isSuccessful -> {
                // A null result also reaches this check, but the safe call makes it false, so a
                // null result ends in the error dialog. The forbidden case leaves viewModel.saving
                // unchanged.
                if (result?.exceptionInfo is HttpForbiddenException) {
                    // The dialog is read once here, so the lambda calls onPositiveActionClicked on
                    // this captured instance, not on whatever the property holds later.
                    val confirmationDialog = fragment.confirmationDialog
                    InvalidSubscriptionDialog.show(fragment.dialogHost()) {
                        confirmationDialog.onPositiveActionClicked()
                    }
                } else {
                    fragment.viewModel.saving = false
                    fragment.showDialog(
                        FoodJournalAddFragment.errorDialogTag(),
                        fragment.errorMessage(false),
                    )
                }
            }
            // When the view model holds a meal, the saved-meal broadcast fires and the meal id and
            // editing source go back via setResult before the activity finishes.
            fragment.viewModel.meal != null -> {
                BroadcastSupport.sendSavedMealChanged(fragment.requireContext())
                val data = Intent()
                    .putExtra("foods_meal_id", fragment.viewModel.meal?.id)
                    .putExtra("came_from", SavedMealHostFragmentViewModel.CameFromSource.SAVED_MEAL_ITEM_EDITING)
                fragment.setResult(data)
                fragment.activity?.finish()
            }
            else -> {
                // The application context is used for the broadcast, the store calls and the
                // reminder load below.
                val context = fragment.requireContext().applicationContext
                BroadcastSupport.sendFoodJournalChanged(context, Utils.getCurrentDate(), fragment.mealType, true)
                fragment.getCoreDataStore().selectBottomNavTab(context, BottomNavTab.Food)
                val pendingCount = fragment.getCoreDataStore().getPendingCount(context)
                val shouldShowOptIn = fragment.getCoreDataStore().shouldShowRemindersOptIn()
                // Reminders load inside withContext(t0_2.b()), and only the boolean comes back; a
                // single active reminder is enough to block the opt-in flag.
                val hasActiveReminders = withContext(t0_2.b()) {
                    ReminderItem.loadAll(context).any { it.isActive() }
                }
                val data = Intent()
                    .putExtra("foods_meal_type_local_id", fragment.mealType.getLocalOrdinal())
                // Opt-in is requested only when the pending count is exactly 2, no reminder is
                // active and the store says the opt-in should be shown.
                if (pendingCount == 2 && !hasActiveReminders && shouldShowOptIn) {
                    data.putExtra("should_launch_reminders_opt_in", true)
                }
                // This path calls sendResult rather than setResult and does not call finish
                // itself.
                fragment.sendResult(data)
            }
        }
    } catch (e: Exception) {
        // Any exception thrown by the branches above, such as from a broadcast or store call, only
        // clears the view-model flag; no dialog is shown.
        fragment.viewModel.saving = false
    }.also {
        fragment.saveInProgress = false
    }
}
