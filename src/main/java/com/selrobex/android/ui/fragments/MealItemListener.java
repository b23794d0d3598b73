/*
 * Listener receiving a position and entry on selection, plus a refresh signal.
 */
package com.selrobex.android.ui.fragments;

public interface MealItemListener {
    void onItemSelected(int position, RecipeJournalEntryWithCheckedState entry);

    void onRefresh();
}
