/*
 * Injects this activity as a FoodImageCaptureDisplayActivity through Hilt's generated component
 * once the context is available. A listener added in the constructor calls inject during onCreate.
 * inject casts the component to FoodImageCaptureDisplayActivityInjector and injects a single time.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedFoodImageDisplayActivity extends BaseActivity {
    private boolean injected = false;
    
    InjectedFoodImageDisplayActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedFoodImageDisplayActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so later callbacks return immediately.
            injected = true;
            FoodImageCaptureDisplayActivityInjector injector = (FoodImageCaptureDisplayActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // Fails with ClassCastException unless the concrete activity is a
            // FoodImageCaptureDisplayActivity.
            FoodImageCaptureDisplayActivity foodImageCaptureDisplayActivity = UnsafeCasts.<FoodImageCaptureDisplayActivity>unsafeCast(this);
            injector.inject(foodImageCaptureDisplayActivity);
        }
    }
}
