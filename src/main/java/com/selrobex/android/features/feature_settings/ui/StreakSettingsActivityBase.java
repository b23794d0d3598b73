/*
 * Performs the same once-only injection as SettingsActivityBase, but through
 * StreakSettingsInjector for a StreakSettingsActivity. Its injected flag and its override of
 * inject belong to this class, so the listener it adds calls this version.
 */
package com.selrobex.android.features.feature_settings.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class StreakSettingsActivityBase extends SettingsActivity {
    private boolean injected = false;

    StreakSettingsActivityBase() {
        super();
        setupContextAware();
    }

    private void setupContextAware() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                StreakSettingsActivityBase.this.inject();
            }
        });
    }

    // Injects dependencies only on the first call.
    @Override
    protected void inject() {
        if (!this.injected) {
            // Set before the injector runs, so repeat calls do nothing.
            this.injected = true;
            ((StreakSettingsInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<StreakSettingsActivity>unsafeCast(this));
        }
    }
}
