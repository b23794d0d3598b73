package com.selrobex.android.ui.activity;

/**
 * NewRegisterSplashActivityBase casts T0() to this type, so the two must stay in step.
 */
public interface NewRegisterSplashActivityInjector {

    // Field/memberInject registration for NewRegisterSplashActivity
    void inject(NewRegisterSplashActivity instance);
}
