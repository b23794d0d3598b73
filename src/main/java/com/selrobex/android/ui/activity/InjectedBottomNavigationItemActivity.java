/*
 * Injects this activity as a BottomNavigationItemNoSlideInAnimActivity through Hilt's generated
 * component when its context becomes available. The constructor registers a listener.
 * ComponentActivity calls that listener during onCreate, and it triggers inject. inject fetches
 * the component, casts it to BottomNavNoSlideAnimActivityInjector and hands it this activity.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedBottomNavigationItemActivity extends BottomNavigationItemActivity {
    private boolean injected = false;

    InjectedBottomNavigationItemActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedBottomNavigationItemActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Setting the flag first makes inject idempotent across repeated context callbacks.
            injected = true;
            BottomNavNoSlideAnimActivityInjector injector = ((BottomNavNoSlideAnimActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
            // Throws ClassCastException if the concrete activity is not that subtype.
            BottomNavigationItemNoSlideInAnimActivity bottomNavigationItemNoSlideInAnimActivity = UnsafeCasts.<BottomNavigationItemNoSlideInAnimActivity>unsafeCast(this);
            injector.inject(bottomNavigationItemNoSlideInAnimActivity);
        }
    }
}
