/*
 * Member-injection entry point for BottomNavigationItemNoSlideInAnimActivity instances.
 */
package com.selrobex.android.ui.activity;

public interface BottomNavNoSlideAnimActivityInjector {
    void inject(BottomNavigationItemNoSlideInAnimActivity instance);
}
