package com.selrobex.android.features.feature_settings.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class SettingsActivityBase extends BaseActivity {
    private boolean injected = false;

    SettingsActivityBase() {
        super();
        // Registered from the constructor, so inject runs once a context becomes available.
        setupContextAware();
    }

    private void setupContextAware() {
        V0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                SettingsActivityBase.this.inject();
            }
        });
    }

    // Injects dependencies only on the first call.
    @Override
    protected void inject() {
        // The flag is set before injecting, so a repeated or re-entrant call does nothing.
        if (!this.injected) {
            this.injected = true;
            ((SettingsActivityInjector) ((cn.c_2) cn.e_2.a(this)).W0()).inject((SettingsActivity) cn.e_2.a(this));
        }
    }
}
