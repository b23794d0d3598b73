package com.selrobex.android.features.feature_settings.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class StreakSettingsActivityBase extends SettingsActivity {
    private boolean injected = false;

    StreakSettingsActivityBase() {
        super();
        // The listener calls inject; the flag below limits it to one run per instance.
        setupContextAware();
    }

    private void setupContextAware() {
        V0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                StreakSettingsActivityBase.this.inject();
            }
        });
    }

    // Injects dependencies only on the first call.
    @Override
    protected void inject() {
        // The flag is set first, so repeated listener calls do nothing.
        if (!this.injected) {
            this.injected = true;
            ((StreakSettingsInjector) ((cn.c_2) cn.e_2.a(this)).W0()).inject((StreakSettingsActivity) cn.e_2.a(this));
        }
    }
}
