/*
 * Interface through which a component injects members into FoodImageCaptureDisplayActivity
 * instances.
 */
package com.selrobex.android.ui.activity;

public interface FoodImageCaptureDisplayActivityInjector {

    // Field/memberInject registration for FoodImageCaptureDisplayActivity
    void inject(FoodImageCaptureDisplayActivity instance);
}
