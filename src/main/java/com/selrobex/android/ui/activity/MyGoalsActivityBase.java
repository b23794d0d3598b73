package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects MyGoalsActivity once, when the activity's context becomes available.
 */
public abstract class MyGoalsActivityBase extends BottomNavigationItemActivity {
    private boolean injected = false;

    /**
     * Registers in the constructor, ahead of any context.
     */
    MyGoalsActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                MyGoalsActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set first, so a failed inject is not retried.
        if (!injected) {
            injected = true;
            ((MyGoalsActivityInjector) ((en.c_2) en.e_2.a(this)).T0()).inject((MyGoalsActivity) en.e_2.a(this));
        }
    }
}
