package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * The first context-available callback injects this activity's members. Later callbacks are
 * ignored.
 */
public abstract class InjectedCommunicationPreferencesActivity extends BaseActivity {
    private boolean injected = false;
    
    InjectedCommunicationPreferencesActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedCommunicationPreferencesActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // Set before injecting. Re-entrant or repeated callbacks return early, and a
            // ClassCastException below is not followed by a retry.
            injected = true;
            CommunicationPreferencesActivityInjector injector = (CommunicationPreferencesActivityInjector) ((en.c_2) en.e_2.a(this)).T0();
            CommunicationPreferencesActivity communicationPreferencesActivity = (CommunicationPreferencesActivity) (en.e_2.a(this));
            injector.inject(communicationPreferencesActivity);
        }
    }
    
}
