/*
 * Injects this activity as a CommunicationPreferencesActivity through Hilt once the context is
 * available. The constructor registers a context-available listener, and its callback calls
 * inject. On the first call, inject casts the generated component to
 * CommunicationPreferencesActivityInjector and passes it this activity. Later calls return at
 * once.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedCommunicationPreferencesActivity extends BaseActivity {
    private boolean injected = false;
    
    InjectedCommunicationPreferencesActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedCommunicationPreferencesActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Flag flips before injection, so a throwing injection is not retried.
            injected = true;
            CommunicationPreferencesActivityInjector injector = (CommunicationPreferencesActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // Requires the concrete class to be a CommunicationPreferencesActivity, else
            // ClassCastException.
            CommunicationPreferencesActivity communicationPreferencesActivity = UnsafeCasts.<CommunicationPreferencesActivity>unsafeCast(this);
            injector.inject(communicationPreferencesActivity);
        }
    }
    
}
