/*
 * Component contract whose single method injects a FoodImageCaptureActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface FoodImageCaptureInjector {
  void injectFoodImageCapture(FoodImageCaptureActivity foodImageCaptureActivity);
}
