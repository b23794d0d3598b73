/*
 * Injects the contact form activity's dependencies once the activity has a context. The
 * constructor registers a listener for that moment, and the listener calls inject. inject casts
 * this activity to a generated component manager and hands its component the concrete
 * ContactFormActivity.
 */
package com.selrobex.android.features.feature_contact_us.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.contact.ContactFormInjector;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import com.selrobex.android.ui.activity.GrayActionBarBackActivity;

public abstract class ContactFormActivityBase extends GrayActionBarBackActivity {
    private boolean injected = false;

    ContactFormActivityBase() {
        // Registering in the constructor puts the listener in place before the activity receives
        // its context.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ContactFormActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // Guards against a repeated context-available callback or a direct call injecting twice.
        // The flag is set before injection starts.
        if (!injected) {
            injected = true;
            ((ContactFormInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.<ContactFormActivity>unsafeCast(this));
        }
    }
}
