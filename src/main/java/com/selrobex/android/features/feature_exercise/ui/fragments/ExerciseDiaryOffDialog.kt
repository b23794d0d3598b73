/*
 * Builds a confirmation dialog that turns the exercise diary off, with its title and message
 * formatted around the diary's short name. onCreate restores the activity source from the
 * arguments before any dialog exists, so the positive button can hand it on through
 * sendActivitySource. Confirming logs a Settings analytics event first and then sends the activity
 * source; declining calls onCloseRequested.
 */
package com.selrobex.android.features.feature_exercise.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.R.id as ExerciseIds
import com.selrobex.android.R.layout as ExerciseLayouts
import com.selrobex.android.R.string as ExerciseStrings
import com.selrobex.android.features.feature_exercise.ExerciseStyleIds
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.ui.fragments.ActivitySourceFragment

class ExerciseDiaryOffDialog : ActivitySourceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The None fallback applies only when there are no arguments at all; arguments without
        // this key make getInt return 0, and 0 is what findByCustomOrdinal receives.
        setActivitySource(ActivitySourceRegistry.getInstance().findByCustomOrdinal(
            arguments?.getInt("others_third_party_activity_source")
                ?: ActivitySource.None.toCustomOrdinal()))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The layout is inflated without a parent because setView below attaches it to the dialog.
        val layout = View.inflate(context, ExerciseLayouts.offDialog, null)
        // The message and the title both fill their format strings with the same short diary name.
        layout.findViewById<TextView>(ExerciseIds.message).text =
            String.format(context.getString(ExerciseStrings.offMessageFormat), context.getString(
                ExerciseStrings.diaryShortName))

        val title = String.format(this.getString(ExerciseStrings.offTitleFormat), this.getString(
            ExerciseStrings.diaryShortName))

        // The builder takes the host activity as its Context and applies the ExerciseStyleIds
        // theme.
        return AlertDialog.Builder(this.activity as Context, ExerciseStyleIds.resId)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(ExerciseStrings.positiveLabel) { _, _ ->
                AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(context).logEvent(
                    "Settings",
                    "Exercise Diary",
                    "Off",
                    1
                )
                // Runs after the analytics event is logged, so the event is recorded on every
                // confirmation.
                sendActivitySource()
            }
            .setNegativeButton(ExerciseStrings.negativeLabel) { _, _ ->
                onCloseRequested()
            }.create()

    }

    companion object
}
