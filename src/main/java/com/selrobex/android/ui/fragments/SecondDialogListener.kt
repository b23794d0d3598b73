/*
 * On dialog action, sets the fragment view model's second-dialog flag to false.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.LastMealPlanDayDialog

class SecondDialogListener(
    private val fragment: FoodJournalFragment
) : LastMealPlanDayDialog.ActionCallback {
    override fun onAction() {
        fragment.viewModel.setSecondDialogEnabled(false)
    }
}
