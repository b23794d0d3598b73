/*
 * Single inject method for a FoodDataThanksFlaggingDialog, which the Hilt base calls on its
 * component.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui;

public interface FoodDataThanksFlaggingDialogInjector {
    void inject(FoodDataThanksFlaggingDialog dialog);
}
