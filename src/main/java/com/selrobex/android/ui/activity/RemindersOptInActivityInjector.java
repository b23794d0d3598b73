package com.selrobex.android.ui.activity;

/**
 * RemindersOptInActivityBase casts T0() to this type, so the two must stay in step.
 */
public interface RemindersOptInActivityInjector {

    // Field/memberInject registration for RemindersOptInActivity
    void inject(RemindersOptInActivity instance);
}
