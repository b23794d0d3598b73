/*
 * Component contract whose single method injects a FoodJournalAddActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface FoodJournalAddInjector {
  void injectFoodJournalAdd(FoodJournalAddActivity foodJournalAddActivity);
}
