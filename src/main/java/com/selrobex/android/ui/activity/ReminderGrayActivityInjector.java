package com.selrobex.android.ui.activity;

/**
 * ReminderGrayActivityBase casts T0() to this type, so the two must stay in step.
 */
public interface ReminderGrayActivityInjector {

    // Field/memberInject registration for ReminderGrayActivity
    void inject(ReminderGrayActivity instance);
}
