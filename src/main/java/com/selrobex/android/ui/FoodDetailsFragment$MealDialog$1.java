/*
 * Forwards a meal chosen in the meal dialog to the FoodDetailsFragment that owns the dialog, found
 * through getParentFragment.
 */
package com.selrobex.android.ui;

import com.selrobex.android.data.MealType;
import com.selrobex.android.dialogs.DialogFactory;

class FoodDetailsFragment$MealDialog$1 implements DialogFactory.MealChangedListener {
	final FoodDetailsFragment.MealDialog owner;

	FoodDetailsFragment$MealDialog$1(final FoodDetailsFragment.MealDialog pOwner) {
		owner = pOwner;
	}

	@Override
	public void onChange(MealType newMeal) {
		FoodDetailsFragment fragment = (FoodDetailsFragment)owner.getParentFragment();
		fragment.setCurrentMeal(newMeal);
	}
}
