package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Members are injected once, on the first context-available callback after construction.
 */
public abstract class InjectedCalendarHistoryActivity extends BottomNavigationItemActivity {
    private boolean injected = false;
    
    InjectedCalendarHistoryActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedCalendarHistoryActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // Set before the casts, so a later callback never injects again, even if this attempt
            // throws ClassCastException.
            injected = true;
            CalendarHistoryActivityInjector injector = (CalendarHistoryActivityInjector) ((en.c_2) en.e_2.a(this)).T0();
            CalendarHistoryActivity calendarHistoryActivity = (CalendarHistoryActivity) (en.e_2.a(this));
            injector.inject(calendarHistoryActivity);
        }
    }

}
