/*
 * Shows a dialog that confirms unlinking a third-party activity source. The message names the
 * source when the arguments carry a Fitbit, Garmin or Google Health Connect code. Confirming logs
 * an analytics event and starts an ExerciseCommunicationTask. The task's callback treats the
 * returned string as a web address and opens it in a custom tab, or shows an error toast if it
 * cannot.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.ExerciseStyleIds
import com.selrobex.android.features.feature_exercise.task.ExerciseCommunicationTask
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.string as StringIds

internal class ThirdPartyUnlinkDialog : BaseDialogFragment() {
    /**
     * The callback keeps its own application context, so it does not need the fragment's context
     * when the task finishes.
     */
    private var linkTaskCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        private var appContext: Context? = null

        // Nothing is done after execution; all handling of the result happens in onTaskFinished.
        override fun onPostExecute() {
        }

        // If onPreExecute found no context, appContext stays null and the result is ignored
        // without a toast.
        override suspend fun onTaskFinished(task: Any?) {
            // A null, blank or whitespace-only result becomes a null URI and leads to the toast,
            // and so does a value with a scheme such as mailto.
            val result = task as String?
            appContext?.let { context ->
                val uri = result?.trim()?.ifEmpty { null }?.let(Uri::parse)

                // Only web addresses are opened, in a custom tab
                if (uri == null || uri.scheme !in listOf("http", "https")) showToast(context) else try {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the launch uses an application
                    // context rather than an activity.
                    CustomTabsIntent.Builder().build().apply { this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }.launchUrl(context, uri)
                } catch (e: ActivityNotFoundException) {
                    // Reached when no installed app can open the address.
                    showToast(context)
                }
            }
        }

        override fun onPreExecute() {
            // Captured when the task starts, while the fragment can still provide a context.
            appContext = context?.applicationContext
        }

        private fun showToast(context: Context) {
            Toast.makeText(context, StringIds.link_open_error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Falls back to the fragment's own context when none is passed; every event is logged with the
     * value 1.
     */
    override fun trackEvent(ctx: Context?, category: String, action: String, label: String) {
        AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(ctx ?: requireContext())
            .logEvent(category, action, label, 1)
    }

    private fun onUnlinkClicked(context: Context?, di: DialogInterface, i: Int) {
        // The category, action and label are fixed, whichever source is being unlinked.
        trackEvent(context, "exercise", "fitbit_link/unlink", "link")
        // requireContext throws if the fragment is detached when the button is clicked.
        ExerciseCommunicationTask(linkTaskCallback, null, requireContext()).execute()
    }

    private fun onCancelClicked(di: DialogInterface, i: Int) {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Captured once here and passed to onUnlinkClicked through the button lambda.
        val context = this.context
        val v = View.inflate(context, ExerciseLayouts.dialog_third_party_unlink, null)
        val messageTextView = v.findViewById<TextView>(ExerciseIds.dialog_message)
        val messageBuilder = StringBuilder(getString(ExerciseStrings.unlink_message))
        // Falls back to None both when the key is missing and when there are no arguments at all.
        val activitySourceCodeToDelete: Int = arguments?.getInt(
            "others_third_party_activity_source",
            ActivitySourceEnumMappingKey.None.customOrdinal
        ) ?: ActivitySourceEnumMappingKey.None.customOrdinal

        // Only these three codes get a notice. For example, the Garmin code is looked up in the
        // registry, and its custom string is appended after a blank line through the unlink source
        // format.
        if (activitySourceCodeToDelete == ActivitySourceEnumMappingKey.Fitbit.customOrdinal
            || activitySourceCodeToDelete == ActivitySourceEnumMappingKey.Garmin.customOrdinal
            || activitySourceCodeToDelete == ActivitySourceEnumMappingKey.GoogleHealthConnect.customOrdinal
        ) {
            with(ActivitySourceRegistry.getInstance()) {
                val activitySource = findByCustomOrdinal(activitySourceCodeToDelete)

                messageBuilder.append("\n\n")
                messageBuilder.append(
                    String.format(
                        getString(ExerciseStrings.unlink_source_format),
                        activitySource.toCustomString(requireContext())
                    )
                )
            }
        }

        messageTextView.text = messageBuilder

        // The dialog is built on the activity with the ExerciseStyleIds theme, so the fragment
        // must be attached.
        return AlertDialog.Builder(activity as Context, ExerciseStyleIds.resId)
            .setTitle(getString(ExerciseStrings.unlink_title))
            .setView(v)
            .setPositiveButton(getString(ExerciseStrings.unlink_positive)) { di: DialogInterface, i: Int -> onUnlinkClicked(context, di, i) }
            .setNegativeButton(ExerciseStrings.cancel) { di: DialogInterface, i: Int -> onCancelClicked(di, i) }
            .create()
    }

    companion object
}
