package com.selrobex.android.ui.activity;

/**
 * Injects into a CalendarHistoryActivity instance.
 */
public interface CalendarHistoryActivityInjector {

    // Field/memberInject registration for CalendarHistoryActivity
    void inject(CalendarHistoryActivity instance);
}
