/*
 * Injects this activity as a CustomEntryEditAdvancedActivity through Hilt's generated component
 * when the context becomes available. A constructor-registered listener calls inject. inject casts
 * the component to CustomEntryEditAdvancedActivityInjector and performs the injection once.
 */
package com.selrobex.android.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedCustomEntryEditActivity extends BottomNavigationItemActivity {
    private boolean injected = false;
    
    InjectedCustomEntryEditActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectedCustomEntryEditActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set first, so repeated context callbacks cannot inject twice.
            injected = true;
            CustomEntryEditAdvancedActivityInjector injector = (CustomEntryEditAdvancedActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // A subclass that is not a CustomEntryEditAdvancedActivity throws ClassCastException
            // here.
            CustomEntryEditAdvancedActivity customEntryEditAdvancedActivity = UnsafeCasts.<CustomEntryEditAdvancedActivity>unsafeCast(this);
            injector.inject(customEntryEditAdvancedActivity);
        }
    }
}
