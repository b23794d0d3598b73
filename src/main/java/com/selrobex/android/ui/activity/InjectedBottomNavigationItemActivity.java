package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects at most once per instance, when the listener registered in the constructor fires.
 */
public abstract class InjectedBottomNavigationItemActivity extends BottomNavigationItemActivity {
    private boolean injected = false;

    InjectedBottomNavigationItemActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        W0(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedBottomNavigationItemActivity.this.onContextAvailable();
            }
        });
    }

    @Override
    protected void onContextAvailable() {
        if (!injected) {
            // The flag is set before the casts and the inject call, so a repeated or re-entrant
            // callback skips injection. A failed cast leaves it set.
            injected = true;
            BottomNavNoSlideAnimActivityInjector injector = ((BottomNavNoSlideAnimActivityInjector) ((en.c_2) en.e_2.a(this)).T0());
            BottomNavigationItemNoSlideInAnimActivity bottomNavigationItemNoSlideInAnimActivity = (BottomNavigationItemNoSlideInAnimActivity) (en.e_2.a(this));
            injector.inject(bottomNavigationItemNoSlideInAnimActivity);
        }
    }
}
