/*
 * Performs StartupActivity's field injection once its context is available. The constructor
 * registers a listener that calls inject. inject casts this activity to GeneratedComponentManager
 * and the component to StartupActivityInjector, guarded by a one-shot flag.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class StartupActivityBase extends BaseActivity {
    private boolean injected = false;

    StartupActivityBase() {
        // Package-private constructor. The listener must be registered here so that it runs once
        // the context is available.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                StartupActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Flag set before the call keeps injection to one run per instance.
            injected = true;
            ((StartupActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<StartupActivity>unsafeCast(this));
        }
    }
}
