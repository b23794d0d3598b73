package com.selrobex.android.ui.activity;

/**
 * Injects into a BaseActivity instance.
 */
public interface BaseActivityInjector {

    // Field/memberInject registration for BaseActivity
    void inject(BaseActivity instance);
}
