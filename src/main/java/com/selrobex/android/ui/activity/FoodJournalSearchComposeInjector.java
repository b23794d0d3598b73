/*
 * Component contract whose single method injects a FoodJournalSearchComposeActivity instance.
 */
package com.selrobex.android.ui.activity;

public interface FoodJournalSearchComposeInjector {
  void injectFoodJournalSearchCompose(
      FoodJournalSearchComposeActivity foodJournalSearchComposeActivity);
}
