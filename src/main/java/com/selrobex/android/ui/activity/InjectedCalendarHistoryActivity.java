/*
 * Injects this activity as a CalendarHistoryActivity through Hilt's generated component once the
 * context is available. A listener registered in the constructor calls inject. inject runs only
 * the first time, casting the generated component to CalendarHistoryActivityInjector.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedCalendarHistoryActivity extends BottomNavigationItemActivity {
    private boolean injected = false;
    
    InjectedCalendarHistoryActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedCalendarHistoryActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Marked before injecting, so a second call skips the work.
            injected = true;
            CalendarHistoryActivityInjector injector = (CalendarHistoryActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // A non-CalendarHistoryActivity subclass fails here with ClassCastException.
            CalendarHistoryActivity calendarHistoryActivity = UnsafeCasts.<CalendarHistoryActivity>unsafeCast(this);
            injector.inject(calendarHistoryActivity);
        }
    }

}
