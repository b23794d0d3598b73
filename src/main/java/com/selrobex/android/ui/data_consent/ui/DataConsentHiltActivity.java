/*
 * Adds field injection to the data-consent activity. The constructor registers a context-available
 * listener that calls inject(). inject casts the activity to its generated component manager and
 * hands the activity to DataConsentActivityComponent.
 */
package com.selrobex.android.ui.data_consent.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class DataConsentHiltActivity extends BaseActivity {
    private boolean injected = false;

    DataConsentHiltActivity() { registerOnContextAvailable(); }

    // Injects the activity once its context becomes available.
    private void registerOnContextAvailable() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override public void onContextAvailable(Context context) { inject(); }
        });
    }

    @Override
    protected void inject() {
        // The flag turns any repeated call, from the listener or elsewhere, into a no-op, so
        // fields are injected once per instance.
        if (injected) return;
        injected = true;
        ((DataConsentActivityComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity(UnsafeCasts.<DataConsentActivity>unsafeCast(this));
    }
}
