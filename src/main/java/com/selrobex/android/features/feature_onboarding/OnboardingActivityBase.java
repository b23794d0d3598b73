package com.selrobex.android.features.feature_onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import cn.ComponentInjectors;
import cn.GeneratedComponentHolder;
import com.selrobex.android.ui.activity.BaseActivity;

/**
 * Injects dependencies once a context is available, and at most once per instance.
 */
public abstract class OnboardingActivityBase extends BaseActivity {

    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    OnboardingActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        final OnContextAvailableListener contextListener = new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                // Calls the overridable injectDependencies; the injected flag stops repeat runs.
                injectDependencies();
            }
        };
        V0(contextListener);
    }

    @Override
    protected void injectDependencies() {
        if (injected) {
            return;
        }
        // Set before injecting, so a throw during injection is never retried.
        injected = true;
        final OnboardingActivityInjector injector =
                (OnboardingActivityInjector) ((GeneratedComponentHolder) ComponentInjectors.resolve(this)).generatedComponent();
        // The resolved object must be an OnboardingActivity, or the cast throws.
        injector.inject((OnboardingActivity) ComponentInjectors.resolve(this));
    }

}
