/*
 * Base activity that injects its dependencies once, as soon as a context is available. The
 * constructor adds an OnContextAvailableListener that calls inject. inject takes the generated
 * component from this, viewed as a GeneratedComponentManager, casts the component to
 * SettingsActivityInjector, and passes this, cast to SettingsActivity, to it.
 */
package com.selrobex.android.features.feature_settings.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class SettingsActivityBase extends BaseActivity {
    private boolean injected = false;

    SettingsActivityBase() {
        super();
        setupContextAware();
    }

    private void setupContextAware() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                SettingsActivityBase.this.inject();
            }
        });
    }

    // Injects dependencies only on the first call.
    @Override
    protected void inject() {
        if (!this.injected) {
            // The flag is set before the injector runs, so any later call, from the listener or
            // elsewhere, returns without injecting again.
            this.injected = true;
            ((SettingsActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<SettingsActivity>unsafeCast(this));
        }
    }
}
