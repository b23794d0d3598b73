/*
 * Ties injection to context availability. The constructor registers a listener, and its callback
 * calls inject. That method asks this activity's generated component, cast to
 * FoodJournalSearchComposeActivityInjector, to inject the activity as a
 * FoodJournalSearchComposeActivity, at most once.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class FoodJournalSearchComposeActivityBase extends BaseActivity {
    private boolean injected = false;

    FoodJournalSearchComposeActivityBase() {
        // Registering during construction makes sure the listener is present before any
        // context-available callback is dispatched.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                FoodJournalSearchComposeActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is flipped before injecting, so later calls are no-ops even if injection
            // throws.
            injected = true;
            ((FoodJournalSearchComposeActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<FoodJournalSearchComposeActivity>unsafeCast(this));
        }
    }
}
