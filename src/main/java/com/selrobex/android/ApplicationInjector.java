package com.selrobex.android;

/**
 * Application level component for injecting the main application instance.
 */
public interface ApplicationInjector {
    /**
     * Takes the concrete CounterApplication, so callers must cast their instance first.
     */
    void inject(CounterApplication application);
}
