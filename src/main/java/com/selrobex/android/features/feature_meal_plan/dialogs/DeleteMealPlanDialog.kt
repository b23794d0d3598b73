package com.selrobex.android.features.feature_meal_plan.dialogs

import android.app.Dialog
import android.os.Bundle
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.R.string as StringIds

/**
 * Asks whether the meal plan is deleted: confirming runs the confirm listener, the negative button
 * the cancel listener. The listeners are not saved, so a recreated dialog only closes.
 */
class DeleteMealPlanDialog : BaseDialogFragment() {
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancel = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return ConfirmationDialogHelper.buildMaterialDialog(
            context,
            context.getString(StringIds.meal_planner_delete_title),
            context.getString(StringIds.meal_planner_delete_message),
            context.getString(StringIds.meal_planner_delete_confirm),
            context.getString(StringIds.meal_planner_delete_cancel),
            { onConfirm() },
            { onCancel() }
        )
    }
}
