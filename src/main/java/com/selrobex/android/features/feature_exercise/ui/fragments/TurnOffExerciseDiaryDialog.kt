/*
 * Builds a confirmation dialog that turns the exercise diary off, with its title and message
 * formatted around the full diary name. onCreate restores the activity source from the fragment
 * arguments before the dialog is built. The positive button logs a Settings analytics event and
 * then passes that source on through sendActivitySource; the negative button calls
 * onCloseRequested.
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

class TurnOffExerciseDiaryDialog : ActivitySourceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the source is ActivitySource.None; with arguments but no such key,
        // getInt returns 0, and 0 is passed to findByCustomOrdinal.
        setActivitySource(ActivitySourceRegistry.getInstance().findByCustomOrdinal(
            arguments?.getInt("others_third_party_activity_source")
                ?: ActivitySource.None.toCustomOrdinal()))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Inflated without a parent since setView attaches it; the message and title share the
        // same diary name.
        val layout = View.inflate(context, ExerciseLayouts.offDialog, null)
        layout.findViewById<TextView>(ExerciseIds.message).text =
            String.format(context.getString(ExerciseStrings.offMessageFormat), context.getString(ExerciseStrings.diaryName))

        val title = String.format(this.getString(ExerciseStrings.offTitleFormat), this.getString(ExerciseStrings.diaryName))

        // Themed with ExerciseStyleIds and built on the host activity as its Context.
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

                // Called only after the analytics event is logged.
                sendActivitySource()
            }
            .setNegativeButton(ExerciseStrings.negativeLabel) { _, _ ->
                onCloseRequested()
            }.create()
    }

}
