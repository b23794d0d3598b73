/*
 * Injects a MyGoalsActivity once its context is available. The constructor adds a listener that
 * calls inject. inject casts this activity to GeneratedComponentManager and casts the component to
 * MyGoalsActivityInjector. The injected flag allows only one injection per instance.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MyGoalsActivityBase extends BottomNavigationItemActivity {
    private boolean injected = false;

    MyGoalsActivityBase() {
        // The constructor is package-private, and it registers the listener before any context
        // exists.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                MyGoalsActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so repeated context callbacks do not inject twice.
            injected = true;
            ((MyGoalsActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<MyGoalsActivity>unsafeCast(this));
        }
    }
}
