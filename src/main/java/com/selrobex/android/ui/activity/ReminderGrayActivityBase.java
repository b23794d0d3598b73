package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects ReminderGrayActivity once, when the activity's context becomes available.
 */
public abstract class ReminderGrayActivityBase extends GrayActionBarBackActivity {
    private boolean injected = false;

    /**
     * Registers in the constructor, before any context exists.
     */
    ReminderGrayActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ReminderGrayActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set before inject, so a failed inject is not retried.
        if (!injected) {
            injected = true;
            ((ReminderGrayActivityInjector) ((en.c_2) en.e_2.a(this)).T0()).inject((ReminderGrayActivity) en.e_2.a(this));
        }
    }
}
