/*
 * Declares the injection entry point that FoodDataThanksConfirmingFragmentBase calls on its
 * generated component.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui;

public interface FoodDataThanksConfirmingComponent {
  void injectDialog(FoodDataThanksConfirmingDialog dialog);
}
