/*
 * Performs one-time field injection for NewRegisterSplashActivity. The constructor adds a
 * context-available listener that calls inject. That method reaches the generated component
 * through a GeneratedComponentManager cast and casts it to NewRegisterSplashActivityInjector. The
 * concrete activity must implement that manager interface.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class NewRegisterSplashActivityBase extends GrayActionBarBackActivity {
    private boolean injected = false;

    NewRegisterSplashActivityBase() {
        // Registering the listener here makes injection follow context availability.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                NewRegisterSplashActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Marked done before injecting, so the listener and any direct call cannot inject
            // twice.
            injected = true;
            ((NewRegisterSplashActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<NewRegisterSplashActivity>unsafeCast(this));
        }
    }
}
