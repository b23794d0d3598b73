/*
 * Sets a FoodScanRequest's manufacturer type by passing the text to
 * AbstractRecipe.RecipeManufacturerType.parse.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class ManufacturerTypeSetter implements ValueSetter {

	private FoodScanRequest owner;

	ManufacturerTypeSetter(FoodScanRequest owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.manufacturerType = AbstractRecipe.RecipeManufacturerType.parse(value);
	}

}
