/*
 * Member-injection entry point for a FoodImageCaptureActivity.
 */
package com.selrobex.android.ui.activity;

public interface FoodImageCaptureActivityInjector {
    void inject(FoodImageCaptureActivity instance);
}
