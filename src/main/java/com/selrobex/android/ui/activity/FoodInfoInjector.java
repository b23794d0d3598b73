/*
 * Component contract whose single method injects a FoodInfoActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface FoodInfoInjector {
  void injectFoodInfo(FoodInfoActivity foodInfoActivity);
}
