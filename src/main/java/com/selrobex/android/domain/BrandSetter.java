/*
 * Lets the record's reader store the text under the brand tag into a FoodScanRequest's brand
 * field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class BrandSetter implements ValueSetter {

	private FoodScanRequest owner;

	BrandSetter(FoodScanRequest owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.brand = value;
	}

}
