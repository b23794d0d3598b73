package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects FoodJournalSearchComposeActivity once, when the activity's context becomes available.
 */
public abstract class FoodJournalSearchComposeActivityBase extends BaseActivity {
    private boolean injected = false;

    /**
     * Registers in the constructor, so injection is in place before the context is first used.
     */
    FoodJournalSearchComposeActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                FoodJournalSearchComposeActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set before inject, so repeated callbacks or a failed inject do nothing.
        if (!injected) {
            injected = true;
            ((FoodJournalSearchComposeActivityInjector) ((en.c_2) en.e_2.a(this)).T0()).inject((FoodJournalSearchComposeActivity) en.e_2.a(this));
        }
    }
}
