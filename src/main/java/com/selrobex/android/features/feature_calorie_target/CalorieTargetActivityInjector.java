/*
 * Declares the single call that injects dependencies into a CalorieTargetActivity.
 */
package com.selrobex.android.features.feature_calorie_target;

public interface CalorieTargetActivityInjector {
  void injectCalorieTargetActivity(CalorieTargetActivity activity);
}
