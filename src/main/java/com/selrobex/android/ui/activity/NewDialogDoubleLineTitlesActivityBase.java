package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects NewDialogDoubleLineTitlesActivity once, when the activity's context becomes available.
 */
public abstract class NewDialogDoubleLineTitlesActivityBase extends BaseActivity {
    private boolean injected = false;

    /**
     * Registers in the constructor, so the callback is present before a context exists.
     */
    NewDialogDoubleLineTitlesActivityBase() {
        setupInjection();
    }

    private void setupInjection() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                NewDialogDoubleLineTitlesActivityBase.this.injectIfNeeded();
            }
        });
    }

    @Override
    protected void injectIfNeeded() {
        // The flag is set before inject, so a failed inject is never repeated.
        if (!injected) {
            injected = true;
            ((NewDialogDoubleLineTitlesActivityInjector) ((en.c_2) en.e_2.a(this)).T0()).inject((NewDialogDoubleLineTitlesActivity) en.e_2.a(this));
        }
    }
}
