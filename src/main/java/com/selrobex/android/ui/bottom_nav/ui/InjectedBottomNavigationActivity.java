/*
 * Injects this activity as a BottomNavigationActivity once its context is available. The
 * constructor passes a listener to W0, and the listener's callback calls onContextAvailable. That
 * method casts en.e_2.a(this) to en.c_2 to call T0, casts the result to
 * BottomNavigationActivityGeneratedInjector, and injects the activity a single time.
 */
package com.selrobex.android.ui.bottom_nav.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class InjectedBottomNavigationActivity extends BaseActivity {
    private boolean injected = false;

    InjectedBottomNavigationActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedBottomNavigationActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // Set before injecting, so repeated callbacks skip injection.
            injected = true;
            BottomNavigationActivityGeneratedInjector injector = ((BottomNavigationActivityGeneratedInjector) ((en.c_2) en.e_2.a(this)).T0());
            BottomNavigationActivity bottomNavigationActivity = (BottomNavigationActivity) (en.e_2.a(this));
            injector.inject(bottomNavigationActivity);
        }
    }
}
