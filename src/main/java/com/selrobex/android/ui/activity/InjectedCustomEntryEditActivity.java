package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injection happens once per instance, triggered by the listener added in the constructor.
 */
public abstract class InjectedCustomEntryEditActivity extends BottomNavigationItemActivity {
    private boolean injected = false;
    
    InjectedCustomEntryEditActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedCustomEntryEditActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // The guard is raised before the casts. If either cast throws ClassCastException, no
            // later callback repeats the attempt.
            injected = true;
            CustomEntryEditAdvancedActivityInjector injector = (CustomEntryEditAdvancedActivityInjector) ((en.c_2) en.e_2.a(this)).T0();
            CustomEntryEditAdvancedActivity customEntryEditAdvancedActivity = (CustomEntryEditAdvancedActivity) (en.e_2.a(this));
            injector.inject(customEntryEditAdvancedActivity);
        }
    }
}
