package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects members once, on the first context-available callback after construction.
 */
public abstract class InjectedFoodInfoActivity extends GrayActionBarBackActivity {
    private boolean injected = false;
    
    InjectedFoodInfoActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedFoodInfoActivity.this.onContextAvailable();
            }
        });
    }


    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // Raised before the casts, so later callbacks skip injection even if a cast throws
            // ClassCastException.
            injected = true;
            FoodInfoActivityInjector injector = (FoodInfoActivityInjector) ((en.c_2) en.e_2.a(this)).T0();
            FoodInfoActivity foodInfoActivity = (FoodInfoActivity) (en.e_2.a(this));
            injector.inject(foodInfoActivity);
        }
    }
    
}
