/*
 * Lets a child fragment be handed the FoodJournalAddParent it reports to.
 */
package com.selrobex.android.ui.fragments;

public interface FoodJournalAddChild {
	void setParent(FoodJournalAddParent parent);
}
