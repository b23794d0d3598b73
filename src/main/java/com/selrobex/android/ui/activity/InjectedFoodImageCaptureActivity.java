package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Members are injected on the first context-available callback only.
 */
public abstract class InjectedFoodImageCaptureActivity extends BaseActivity {
    private boolean injected = false;
    
    InjectedFoodImageCaptureActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedFoodImageCaptureActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // Marked before injecting, so repeated callbacks do nothing. A ClassCastException from
            // the casts is not retried on a later callback.
            injected = true;
            FoodImageCaptureActivityInjector injector = (FoodImageCaptureActivityInjector) ((en.c_2) en.e_2.a(this)).T0();
            FoodImageCaptureActivity foodImageCaptureActivity = (FoodImageCaptureActivity) (en.e_2.a(this));
            injector.inject(foodImageCaptureActivity);
        }
    }
}
