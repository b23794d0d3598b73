package com.selrobex.android.ui.bottom_nav.ui;

/**
 * The activity component's entry for BottomNavigationActivity: BottomNavigationActivityInjectable
 * casts the generated component to this type and hands itself over.
 */
public interface BottomNavInjector {
    void injectActivity(BottomNavigationActivity instance);
}
