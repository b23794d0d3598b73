/*
 * Single-method contract for injecting dependencies into an SfsTrialCameraActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface SfsTrialCameraInjector {
    void injectSfsTrialCamera(SfsTrialCameraActivity activity);
}
