/*
 * Shows a linking dialog whose message comes from a format string with the service name inserted.
 * For three specific activity-source ordinals, the message gains a second paragraph naming the
 * current source. The positive button logs an analytics event and starts RetrieveFitbitUrlTask
 * with linkCallback. That callback captures the context before the task runs and, when the task
 * finishes, opens the returned URL in a Custom Tab. The negative button dismisses the dialog.
 * setActivitySource must be called before the dialog is created to affect the message.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.ExerciseStyleIds
import com.selrobex.android.features.feature_exercise.task.RetrieveFitbitUrlTask
import com.selrobex.android.ui.fragments.BaseDialogFragment
import androidx.browser.customtabs.CustomTabsIntent

class FitbitLinkDialogFragment : BaseDialogFragment() {

    /**
     * Read only in onCreateDialog. When it is null, the extra paragraph is never added.
     */
    private var activitySource: IActivitySource? = null

    fun setActivitySource(activitySource: IActivitySource?) {
        this.activitySource = activitySource
    }

    private var linkCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {

        // Captured in onPreExecute, so the URL opens with the context present when the task
        // started. If that context is null, nothing opens.
        private var hostContext: Context? = null

        override fun onPreExecute() {
            hostContext = context
        }

        // The result is cast to String?, so any other result type throws ClassCastException.
        override suspend fun onTaskFinished(obj: Any?) {
            openUrl((obj as String?))
        }

        override fun onPostExecute() {
        }

        /**
         * @param url - data needed from operation to open link.
         */
        private suspend fun openUrl(url: String?) {
            // A null or empty URL returns without opening anything.
            if (TextUtils.isEmpty(url)) return

            // Launches a Custom Tab with the builder's defaults and no customisation.
            hostContext?.let { c ->
                CustomTabsIntent.Builder()
                    .build()
                    .launchUrl(c, Uri.parse(url))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The same context is reused later for analytics when the positive button is clicked.
        val dialogContext = context
        val view = View.inflate(dialogContext, ExerciseLayouts.fitbitLinkDialog, null)
        val tvMessage = view.findViewById<TextView>(ExerciseIds.messageText)
        var messageTxt = getString(
            ExerciseStrings.linkMessageFormat
        ).format(getString(ExerciseStrings.serviceName))
        val sb = StringBuilder(messageTxt)
        // A null activitySource makes source null, so every comparison below is false.
        val source = activitySource?.toCustomOrdinal()
        if (source == ActivitySourceEnumMappingKey.Garmin.customOrdinal || source == ActivitySourceEnumMappingKey.GoogleHealthConnect.customOrdinal || source == ActivitySourceEnumMappingKey.GoogleHealth.customOrdinal) {
            // The `activity as Context` cast requires the fragment to be attached when the dialog
            // is built.
            val linkMessage = (activity as Context).getString(ExerciseStrings.linkedSourceMessageFormat).format(activitySource?.toCustomString(requireContext()))
            // The blank line separates the source paragraph from the main message.
            sb.append("\n\n")
            sb.append(linkMessage)
        }
        tvMessage.text = sb
        return AlertDialog.Builder(
            activity as Context, ExerciseStyleIds.resId
        )
            .setTitle(getString(ExerciseStrings.linkTitleFormat).format(getString(ExerciseStrings.serviceName)))
            .setView(view)
            .setPositiveButton(getString(ExerciseStrings.linkButton)) { _, _ ->
                trackEvent(
                    dialogContext,
                    "exercise",
                    "fitbit_link/unlink",
                    "link"
                )
                RetrieveFitbitUrlTask(linkCallback, null, requireContext()).execute()
            }
            .setNegativeButton(ExerciseStrings.cancelButton) { _, _ -> dismiss() }
            .create()
    }

    /**
     * Falls back to requireContext when ctx is null and logs the event with a value of 1.
     */
    override fun trackEvent(ctx: Context?, category: String, action: String, label: String) {
        AnalyticsUtilsHolder
            .analyticsUtils
            .getInstanceFor(ctx ?: requireContext())
            .logEvent(category, action, label, 1)
    }
}
