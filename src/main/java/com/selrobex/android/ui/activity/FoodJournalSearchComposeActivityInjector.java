/*
 * Interface through which a component injects members into FoodJournalSearchComposeActivity
 * instances.
 */
package com.selrobex.android.ui.activity;

public interface FoodJournalSearchComposeActivityInjector {

    // Field/memberInject registration for FoodJournalSearchComposeActivity
    void inject(FoodJournalSearchComposeActivity instance);
}
