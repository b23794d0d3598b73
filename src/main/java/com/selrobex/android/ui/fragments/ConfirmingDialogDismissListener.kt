/*
 * Supplies a dismiss listener for the thanks confirming dialog that reacts to nothing.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog

class ConfirmingDialogDismissListener : FoodDataThanksConfirmingDialog.DismissListener {
    override fun onDismiss() {
        // do nothing
    }
}
