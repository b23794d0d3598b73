/*
 * Shows a single-choice list of weight measure names with one entry preselected. Tapping a row
 * maps the row index to a WeightMeasure, saves it through WeightMeasureSetting, invokes
 * resultCallback, and then dismisses. The preselected index and the ResultReceiver survive
 * recreation through the saved-state bundle. resultCallback is not saved, so after recreation it
 * stays null unless assigned again.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.ResultReceiver
import androidx.lifecycle.lifecycleScope
import factories.StoreFactory
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.util.WeightMeasureSetting
import kotlinx.coroutines.launch

class WeightDialog : BaseDialogFragment() {
    private var othersWeightUnit: Int? = null
    private var resultReceiver: ResultReceiver? = null
    var resultCallback: ((WeightMeasure) -> Unit)? = null

    fun setOthersWeightUnit(othersWeightUnit: Int?) {
        this.othersWeightUnit = othersWeightUnit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs only on recreation, and getInt yields 0 if the key is missing.
        savedInstanceState?.let { bundle ->
            val weight = bundle.getInt("others_weight_unit")
            this.othersWeightUnit = weight
            this.resultReceiver = bundle.getParcelable("result_receiver_result_receiver")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // A null unit is saved as 0, matching the default used when building the list, so the
        // first row is preselected either way.
        outState.putInt("others_weight_unit", this.othersWeightUnit ?: 0)
        outState.putParcelable("result_receiver_result_receiver", this.resultReceiver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val title = getString(StringIds.weightTitle)
        @Suppress("UNCHECKED_CAST")
        val selections = WeightMeasure.getNames(activity as Context) as Array<CharSequence>
        // This is the row index checked when the dialog opens. With no unit set, the first row is
        // checked.
        val selection = this.othersWeightUnit ?: 0

        val clickListener = DialogInterface.OnClickListener { _, which ->
            val weightMeasure = WeightMeasure.fromOrdinal(which)
            lifecycleScope.launch {
                WeightMeasureSetting.save(
                        activity,
                        StoreFactory().getUtilityHelper(activity.applicationContext),
                        weightMeasure
                )

                // The callback runs only after the save call returns, and dismissal follows it.
                this@WeightDialog.resultCallback?.invoke(weightMeasure)

                dismiss()
            }
        }

        return ConfirmationDialogHelper.buildAlertDialog(
                context = activity,
                negativeButtonText = getString(StringIds.cancel),
                title = title,
                items = selections,
                checkedItem = selection,
                singleChoiceItemClickListener = clickListener
        )
    }
}
