/*
 * Injects this activity as a FoodImageCaptureActivity through Hilt once its context is available.
 * The constructor registers the listener, and the listener calls inject. inject casts the
 * generated component to FoodImageCaptureActivityInjector and injects only on its first call.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedFoodImageCaptureActivity extends BaseActivity {
    private boolean injected = false;
    
    InjectedFoodImageCaptureActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedFoodImageCaptureActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Guards against a second injection from repeated callbacks.
            injected = true;
            FoodImageCaptureActivityInjector injector = (FoodImageCaptureActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // ClassCastException here if the runtime class is not FoodImageCaptureActivity.
            FoodImageCaptureActivity foodImageCaptureActivity = UnsafeCasts.<FoodImageCaptureActivity>unsafeCast(this);
            injector.inject(foodImageCaptureActivity);
        }
    }
}
