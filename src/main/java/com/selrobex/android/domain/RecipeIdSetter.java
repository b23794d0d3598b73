/*
 * Parses the text as an Integer, which is unboxed and widened into the FoodScanRequest's long
 * recipeId field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class RecipeIdSetter implements ValueSetter {

	private FoodScanRequest owner;

	RecipeIdSetter(FoodScanRequest owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.recipeId = Integer.valueOf(value);
	}
}
