/*
 * Adds one-time injection on top of FoodImageCaptureActivity. A listener registered in the
 * constructor calls inject once the context is available. inject casts the component to
 * SfsTrialCameraInjector and calls its injectSfsTrialCamera method, not inject, with this activity
 * cast to SfsTrialCameraActivity.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SfsTrialCameraActivityBase extends FoodImageCaptureActivity {
    private boolean injected = false;

    SfsTrialCameraActivityBase() {
        // Registered during construction, before any context exists.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                SfsTrialCameraActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so the body runs at most once.
            injected = true;
            ((SfsTrialCameraInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSfsTrialCamera(UnsafeCasts.<SfsTrialCameraActivity>unsafeCast(this));
        }
    }
}
