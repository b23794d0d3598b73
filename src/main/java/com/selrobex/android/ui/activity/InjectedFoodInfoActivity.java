/*
 * Injects this activity as a FoodInfoActivity through Hilt once the context is available. A
 * listener registered in the constructor calls inject. inject casts the generated component to
 * FoodInfoActivityInjector and injects this activity on its first call only.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedFoodInfoActivity extends GrayActionBarBackActivity {
    private boolean injected = false;
    
    InjectedFoodInfoActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedFoodInfoActivity.this.inject();
            }
        });
    }


    @Override
    protected void inject() {
        if (!injected) {
            // Flag set first, making repeat calls no-ops.
            injected = true;
            FoodInfoActivityInjector injector = (FoodInfoActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // ClassCastException if this is not a FoodInfoActivity.
            FoodInfoActivity foodInfoActivity = UnsafeCasts.<FoodInfoActivity>unsafeCast(this);
            injector.inject(foodInfoActivity);
        }
    }
    
}
