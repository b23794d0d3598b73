/*
 * Application base class that hands its component manager a supplier, which builds
 * AppActivityInjectors with an AppContextModule wrapping this application. generatedComponent
 * returns whatever the manager holds. On the first onCreate, that component is cast to
 * ApplicationInjector and injects the CounterApplication.
 */
package com.selrobex.android;

import androidx.multidex.MultiDexApplication;

import internal.ComponentInjectors;
import internal.GeneratedComponentHolder;
import managers.ActivityComponentManager;
import managers.ComponentSupplier;
import modules.AppContextModule;

/**
 * Base application class that injects the {@link CounterApplication} once, when it is created.
 */
public abstract class InjectableActivity extends MultiDexApplication
        implements GeneratedComponentHolder {

    private final ActivityComponentManager componentManager = new ActivityComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return AppActivityInjectors.builder()
                            .activityModule(new AppContextModule(InjectableActivity.this))
                            .build();
                }
            });

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        return componentManager;
    }

    /**
     * The flag makes repeat calls do nothing, so injection runs at most once. It is set before
     * inject runs, so an inject that throws is not retried.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            // The cast throws ClassCastException unless the built component implements
            // ApplicationInjector.
            ApplicationInjector injector = (ApplicationInjector) generatedComponent();
            injector.inject((CounterApplication) ComponentInjectors.inject(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so a subclass that calls super.onCreate first has
        // its fields set once that call returns.
        injectIfNeeded();
        super.onCreate();
    }
}
