/*
 * Confirmation dialog for turning off the exercise diary for one activity source, which onCreate
 * reads from the arguments as a custom ordinal. onCreate runs before onCreateDialog, so the source
 * is set before either button can act. Confirming sends the source and logs a Settings event, and
 * cancelling requests a close.
 */
package com.selrobex.android.features.feature_exercise.ui

import android.app.Dialog
import android.os.Bundle
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.ActivitySourceFragment

class ExerciseDiaryDisableFragment : ActivitySourceFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the source falls back to the "None" mapping
        val ordinalValue = arguments?.getInt("others_third_party_activity_source")
            ?: ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.None)
                .toCustomOrdinal()

        // If arguments exist but lack the key, getInt returns 0, so custom ordinal 0 is looked up
        // instead of the None mapping.
        setActivitySource(ActivitySourceRegistry.getInstance().findByCustomOrdinal(ordinalValue))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ConfirmationDialogHelper.buildMaterialDialog(
            requireContext(),
            getString(StringIds.exercise_diary_turn_off_title),
            getString(StringIds.exercise_diary_turn_off_message),
            getString(StringIds.exercise_diary_turn_off_confirm),
            getString(StringIds.exercise_diary_turn_off_cancel),
            { _ ->
                sendActivitySource()
                // The event is logged only after the source has been sent.
                trackEvent(requireContext(), "Settings", "Exercise Diary", "Off")
            },
            {
                onCloseRequested()
            }
        )
    }
}
