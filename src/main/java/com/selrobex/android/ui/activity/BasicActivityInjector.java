/*
 * Member-injection entry point for a BasicActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface BasicActivityInjector {
    void inject(BasicActivity instance);
}
