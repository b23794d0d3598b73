package com.selrobex.android.ui.activity;

/**
 * FoodJournalAddActivityBase casts T0() to this type, so the two must stay in step.
 */
public interface FoodJournalAddActivityInjector {

    // Field/memberInject registration for FoodJournalAddActivity
    void inject(FoodJournalAddActivity instance);
}
