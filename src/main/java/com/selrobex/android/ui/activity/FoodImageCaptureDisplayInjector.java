/*
 * Component contract whose single method injects a FoodImageCaptureDisplayActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface FoodImageCaptureDisplayInjector {
  void injectFoodImageCaptureDisplay(
      FoodImageCaptureDisplayActivity foodImageCaptureDisplayActivity);
}
