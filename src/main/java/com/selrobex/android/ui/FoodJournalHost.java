/*
 * Lets a screen ask its host to refresh or resume its view.
 */
package com.selrobex.android.ui;

public interface FoodJournalHost {
    void refreshView();
    void onResumeView();
}
