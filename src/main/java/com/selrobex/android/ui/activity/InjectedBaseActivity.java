/*
 * Injects this activity as a BasicActivity through Hilt's generated component once its context is
 * available. The constructor registers a context-available listener whose callback calls inject.
 * inject looks up the generated component, casts it to BasicActivityInjector and passes it this
 * activity.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedBaseActivity extends BaseActivity {
    private boolean injected = false;

    InjectedBaseActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedBaseActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set first, so any later callback returns without injecting again.
            injected = true;
            BasicActivityInjector injector = ((BasicActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
            BasicActivity basicActivity = UnsafeCasts.<BasicActivity>unsafeCast(this);
            injector.inject(basicActivity);
        }
    }
}
