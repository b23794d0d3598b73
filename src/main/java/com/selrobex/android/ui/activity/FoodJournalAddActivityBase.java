/*
 * Runs field injection when the activity's context becomes available. The constructor registers a
 * listener that calls inject. inject casts this activity to GeneratedComponentManager, casts its
 * component to FoodJournalAddActivityInjector and injects the activity as a
 * FoodJournalAddActivity. The concrete activity must implement GeneratedComponentManager, or the
 * cast fails at runtime.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class FoodJournalAddActivityBase extends BaseActivity {
    private boolean injected = false;

    FoodJournalAddActivityBase() {
        // Package-private, so only subclasses in this package can extend this class. The listener
        // is registered here so that it exists before the activity dispatches context
        // availability.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                FoodJournalAddActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set first, so a repeated callback or a subclass calling inject again does nothing.
            injected = true;
            ((FoodJournalAddActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<FoodJournalAddActivity>unsafeCast(this));
        }
    }
}
