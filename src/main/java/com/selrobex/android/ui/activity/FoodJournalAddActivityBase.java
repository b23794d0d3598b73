package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects FoodJournalAddActivity dependencies once, when the activity's context becomes available.
 */
public abstract class FoodJournalAddActivityBase extends BaseActivity {
    private boolean injected = false;

    /**
     * The listener is registered in the constructor, before any context exists.
     */
    FoodJournalAddActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                FoodJournalAddActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before inject, so a failed inject is not retried.
            injected = true;
            ((FoodJournalAddActivityInjector) ((en.c_2) en.e_2.a(this)).T0()).inject((FoodJournalAddActivity) en.e_2.a(this));
        }
    }
}
