package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * The listener registered at construction triggers a one-time injection of this activity's
 * members.
 */
public abstract class InjectedFoodImageDisplayActivity extends BaseActivity {
    private boolean injected = false;
    
    InjectedFoodImageDisplayActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedFoodImageDisplayActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // The flag is set first, so a re-entrant callback returns early, and a failed cast is
            // never followed by a second attempt.
            injected = true;
            FoodImageCaptureDisplayActivityInjector injector = (FoodImageCaptureDisplayActivityInjector) ((en.c_2) en.e_2.a(this)).T0();
            FoodImageCaptureDisplayActivity foodImageCaptureDisplayActivity = (FoodImageCaptureDisplayActivity) (en.e_2.a(this));
            injector.inject(foodImageCaptureDisplayActivity);
        }
    }
}
