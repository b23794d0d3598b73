/*
 * Interface through which a component injects members into CustomEntryEditAdvancedActivity
 * instances.
 */
package com.selrobex.android.ui.activity;

public interface CustomEntryEditAdvancedActivityInjector {

    // Field/memberInject registration for CustomEntryEditAdvancedActivity
    void inject(CustomEntryEditAdvancedActivity instance);
}
