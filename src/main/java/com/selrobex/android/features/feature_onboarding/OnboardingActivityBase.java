/*
 * Injects an onboarding activity once it has a Context. The constructor registers a
 * context-available listener that calls inject(). inject() casts the Hilt generated component to
 * OnboardingActivityInjector and passes this instance as an OnboardingActivity, and the injected
 * flag limits that to one run per instance.
 */
package com.selrobex.android.features.feature_onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class OnboardingActivityBase extends BaseActivity {

    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it; every instance registers
     * the listener while being built.
     */
    OnboardingActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        final OnContextAvailableListener contextListener = new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                // Calls the overridable inject; the injected flag stops repeat runs.
                inject();
            }
        };
        addOnContextAvailableListener(contextListener);
    }

    @Override
    protected void inject() {
        if (injected) {
            return;
        }
        // The flag is set before the casts, so if a cast throws, later calls return early instead
        // of retrying.
        injected = true;
        final OnboardingActivityInjector injector =
                (OnboardingActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
        // This instance must really be an OnboardingActivity, or the cast at this call throws
        // ClassCastException.
        injector.inject(UnsafeCasts.<OnboardingActivity>unsafeCast(this));
    }

}
