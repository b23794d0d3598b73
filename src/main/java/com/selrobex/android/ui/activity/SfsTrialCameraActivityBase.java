package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects SfsTrialCameraActivity once, when the activity's context becomes available.
 */
public abstract class SfsTrialCameraActivityBase extends FoodImageCaptureActivity {
    private boolean injected = false;

    /**
     * Registers in the constructor, before any context exists.
     */
    SfsTrialCameraActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                SfsTrialCameraActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set first; this injector's method is injectSfsTrialCamera, not inject.
        if (!injected) {
            injected = true;
            ((SfsTrialCameraInjector) ((en.c_2) en.e_2.a(this)).T0()).injectSfsTrialCamera((SfsTrialCameraActivity) en.e_2.a(this));
        }
    }
}
