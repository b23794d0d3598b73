/*
 * Builds the app's dependency graph lazily and injects the application into it at startup. The
 * constructor only registers a supplier with ApplicationComponentManager; the component is built
 * from ActivityInjectorModule's builder, with this application as context, on the first
 * generatedComponent call, which onCreate triggers through inject.
 */
package com.selrobex.android;

import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends MultiDexApplication implements GeneratedComponentManager<Object> {
    /**
     * Guards inject so repeated calls, including from subclasses, inject at most once.
     */
    private boolean injected = false;
    private final ApplicationComponentManager componentHolder;

    public BaseApplication() {
        componentHolder = new ApplicationComponentManager(new ComponentSupplier() {
            @Override
            public Object get() {
                return ActivityInjectorModule.builder()
                        .applicationContextModule(new ApplicationContextModule(BaseApplication.this))
                        .build();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    public final ApplicationComponentManager getComponentHolder() {
        return componentHolder;
    }

    // Injects the application once, before the first onCreate work.
    protected void inject() {
        if (!injected) {
            // Set before injecting, so a failing inject is not retried by a later call.
            injected = true;
            ((ApplicationInjector) generatedComponent()).inject(
                    (CounterApplication) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so fields are set before superclass startup work.
        inject();
        super.onCreate();
    }
}
