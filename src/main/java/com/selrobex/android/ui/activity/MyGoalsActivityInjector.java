/*
 * Member-injection entry point for a MyGoalsActivity.
 */
package com.selrobex.android.ui.activity;

public interface MyGoalsActivityInjector {
    void inject(MyGoalsActivity instance);
}
