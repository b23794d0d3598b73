package com.selrobex.android.ui.fragments;

import com.selrobex.android.data.BaseDomainObject.IRecipeDisplayFacade;
import com.selrobex.android.ui.CheckedItemState;

import java.util.ArrayList;

/**
 * Contract that a food journal add screen offers its child list fragments. Children use it to
 * check and uncheck items per CheckedItemType, keyed by name and id, and to look those items up.
 * They also use it to track which saved meals are checked by id, and to report when their items
 * change.
 */
public interface FoodJournalAddParent {
	public void unCheckCheckedState(AbstractFoodJournalAddChildListFragment.CheckedItemType checkedItemType, String name, long id);
	/**
	 * A checked item carries its serving index, saved meal references, amount, measure name,
	 * energy per amount and recipe facade.
	 */
	void addCheckedState(AbstractFoodJournalAddChildListFragment.CheckedItemType checkedItemType, String itemLabel, int refId,
			int servingIndex, long savedMealId, long savedMealItemId,
			double amount, String standardMeasureName, double energyPerAmount, IRecipeDisplayFacade recipe);
	void notifyChildUpdated(AbstractFoodJournalAddChildListFragment.CheckedItemType checkedItemType);
	CheckedItemState getCheckedItemState(AbstractFoodJournalAddChildListFragment.CheckedItemType checkedItemType, String name, long id);
	ArrayList getCheckedItemStates(AbstractFoodJournalAddChildListFragment.CheckedItemType checkedItemType);
	void addSavedMealCheckedState(long savedMealId);
	void removeSavedMealCheckedState(long savedMealId);
	boolean isSavedMealChecked(long savedMealId);
	int getWidgetDataRdi();
}
