/*
 * Implements the dialog finish callback with an empty body, so finishing triggers nothing.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.dialogs.LastMealPlanDayDialog

class EmptyDialogListener : LastMealPlanDayDialog.FinishCallback {
    override fun onFinish() {}
}
