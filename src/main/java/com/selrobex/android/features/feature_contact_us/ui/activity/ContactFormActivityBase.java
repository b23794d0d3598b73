package com.selrobex.android.features.feature_contact_us.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.contact.ContactFormInjector;

import componentmanager.ComponentInjectors;
import componentmanager.GeneratedComponentHolder;

import com.selrobex.android.ui.activity.GrayActionBarBackActivity;

public abstract class ContactFormActivityBase extends GrayActionBarBackActivity {
    private boolean injected = false;

    ContactFormActivityBase() {
        // The listener is registered in the constructor so that injection happens as soon as a
        // context is available.
        registerContextListener();
    }

    private void registerContextListener() {
        V0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                ContactFormActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // Any later call, including a repeated context-available callback, becomes a no-op once
        // this flag is set.
        if (!injected) {
            injected = true;
            ((ContactFormInjector) ((GeneratedComponentHolder) ComponentInjectors.unwrap(this)).generatedComponent()).inject((ContactFormActivity) ComponentInjectors.unwrap(this));
        }
    }
}
