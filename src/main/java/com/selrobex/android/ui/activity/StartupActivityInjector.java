/*
 * Member-injection entry point for a StartupActivity.
 */
package com.selrobex.android.ui.activity;

public interface StartupActivityInjector {
    void inject(StartupActivity instance);
}
