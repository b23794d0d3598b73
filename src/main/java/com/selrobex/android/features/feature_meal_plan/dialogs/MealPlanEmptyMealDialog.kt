/*
 * Asks the user to confirm with a material dialog built from four string resources. When the
 * helper fires the callback, it sends Int.MIN_VALUE with an empty Bundle to the ResultReceiver
 * passed in the arguments.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs

import android.app.Dialog
import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.string as StringIds

class MealPlanEmptyMealDialog : BaseDialogFragment() {
    private var resultReceiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, or without a receiver under the key, resultReceiver stays null and
        // the send is skipped.
        arguments?.let {
            resultReceiver = it.getParcelable(KEY_RESULT_RECEIVER)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return ConfirmationDialogHelper.buildMaterialDialog(
            context,
            context.getString(StringIds.be),
            context.getString(StringIds.ce),
            context.getString(StringIds.dh),
            context.getString(StringIds.Fe),
            { _ ->
                resultReceiver?.send(Int.MIN_VALUE, Bundle())
            }
        )
    }

    companion object {
        private const val KEY_RESULT_RECEIVER = "result_receiver_meal_plan_empty_meal_result_receiver"
    }
}
