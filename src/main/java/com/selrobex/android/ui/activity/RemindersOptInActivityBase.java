package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects RemindersOptInActivity once, when the activity's context becomes available.
 */
public abstract class RemindersOptInActivityBase extends GrayActionBarBackActivity {
    private boolean injected = false;

    /**
     * Registers in the constructor, before any context exists.
     */
    RemindersOptInActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                RemindersOptInActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set before inject, so a failed inject is not retried.
        if (!injected) {
            injected = true;
            ((RemindersOptInActivityInjector) ((en.c_2) en.e_2.a(this)).T0()).inject((RemindersOptInActivity) en.e_2.a(this));
        }
    }
}
