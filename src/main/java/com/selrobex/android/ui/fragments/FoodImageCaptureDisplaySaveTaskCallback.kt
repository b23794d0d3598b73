/*
 * Handles the outcome of the background save task for the food image screen. On a successful
 * result it may copy push reminder flags into the data store, sends a log broadcast and sets the
 * broadcast flag. It then returns an intent to the fragment whose extras decide follow-up prompts.
 * A failed result clears the in-progress flag and shows a failure dialog. onTaskFinished routes
 * through the same handling, and any exception other than cancellation is logged and also clears
 * the flag.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.domain.WeightSharing
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.util.BroadcastSupport
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Callback for the background save task.
 */
internal class FoodImageCaptureDisplaySaveTaskCallback(
    private val fragment: FoodImageCaptureDisplayFragment,
) : WorkerTask.TaskCallbacks<RemoteOpResult> {
    override fun onPreExecute() {
    }

    /**
     * Delegates to afterJobFinished, so a finished task gets exactly the success or failure
     * handling below.
     */
    override suspend fun onTaskFinished(result: RemoteOpResult?) = afterJobFinished(result)

    override fun onPostExecute() {
        fragment.viewModel().setSaveInProgress(true)
        FoodImageCaptureDisplayFragment.dismissSaveProgress(fragment)
    }

    suspend fun afterJobFinished(result: RemoteOpResult?) {
        try {
            // When the fragment is not ready, the in-progress flag is cleared and the result is
            // ignored, even if it succeeded.
            if (!fragment.isReadyForSave()) {
                fragment.viewModel().setSaveInProgress(false)
                return
            }
            // A null result returns with the in-progress flag unchanged and no dialog.
            if (result == null) return

            // Starts true so that any unsuccessful result falls through to the failure dialog;
            // only the success branch turns it off.
            var showFailedSaveDialog = true
            if (result.isSuccessful()) {
                showFailedSaveDialog = false
                val ctx = fragment.requireContext()

                val sharingSetting = fragment.coreDataStore().getSharingSetting(ctx)
                // True only when the stored sharing setting is WeightSharing.None. It gates both
                // the reminder-flag copy and the privacy prompt extra.
                val neverShare = WeightSharing.None == sharingSetting
                val reminderFlags = fragment.coreDataStore().loadReminderFlags(ctx)
                // Flags are written only when sharing is allowed, push is enabled and the stored
                // reminder flags equal Int.MIN_VALUE.
                if (!neverShare &&
                    fragment.viewModel().isPushEnabled &&
                    reminderFlags == Int.MIN_VALUE
                ) {
                    val dataStore = fragment.coreDataStore()
                    // Uses the view model's push settings when present, otherwise loads them from
                    // the context.
                    val flags = fragment.viewModel().pushSettings?.flags
                        ?: PushSettings.loadPushSettings(fragment.requireContext()).flags
                    dataStore.saveReminderFlags(ctx, flags)
                }

                BroadcastSupport.sendLogBroadcast(
                    fragment.requireContext(),
                    fragment.viewModel().shareSource,
                    fragment.viewModel().mealType,
                    !neverShare,
                    true,
                )
                BroadcastSupport.setBroadcastFlag(fragment.requireContext(), true)

                val saveCount = fragment.coreDataStore().countReminders(ctx)
                val noReminders = fragment.coreDataStore().hasPendingOptIn()
                // Loads reminders on the IO dispatcher; hasActions is true if at least one is
                // active.
                val hasActions = withContext(Dispatchers.IO) {
                    val allReminders = ReminderItem.loadReminders(ctx)
                    allReminders.any { ri -> ri.isActive }
                }

                val backIntent = Intent()
                    .putExtra(
                        "foods_meal_type_local_id",
                        fragment.viewModel().mealType.localOrdinal,
                    )
                backIntent.putExtra("others_news_feed_force_refresh", true)
                // Example: saveCount 2, no active reminder and hasPendingOptIn false adds the
                // opt-in extra; a saveCount of 1 or 3 never does.
                if (saveCount == 2 && !hasActions && !noReminders) {
                    backIntent.putExtra("should_launch_reminders_opt_in", true)
                }
                if (!neverShare) {
                    backIntent.putExtra(
                        "others_prompt_privacy_settings_dialog",
                        true,
                    )
                }
                fragment.sendResult(backIntent)
            }
            if (showFailedSaveDialog) {
                fragment.viewModel().setSaveInProgress(false)
                val args = Bundle()
                args.putParcelable(
                    "result_receiver_result_receiver",
                    fragment.resultReceiver(),
                )
                val saveFailedDialog =
                    FoodImageCaptureDisplayFragment.SaveFailedDialogFragment().apply {
                        arguments = args
                    }
                // If the activity is null, the elvis return leaves without showing the dialog; the
                // flag was already cleared above.
                saveFailedDialog.show(
                    fragment.activity?.supportFragmentManager ?: return,
                    "failed save dialog",
                )
            }
        } catch (e: Exception) {
            // Cancellation is passed on; other failures are logged and clear the in-progress flag.
            if (e is CancellationException) throw e
            Log.e("FoodImageSaveCallback", "Handling the save result failed", e)
            fragment.viewModel().setSaveInProgress(false)
        }
    }
}
