package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injection runs at most once per instance, through the listener registered in the constructor.
 */
public abstract class InjectedBaseActivity extends BaseActivity {
    private boolean injected = false;

    InjectedBaseActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedBaseActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // The flag is set first, so if a cast below throws ClassCastException, injection is
            // not retried.
            injected = true;
            BasicActivityInjector injector = ((BasicActivityInjector) ((en.c_2) en.e_2.a(this)).T0());
            BasicActivity basicActivity = (BasicActivity) (en.e_2.a(this));
            injector.inject(basicActivity);
        }
    }
}
