/*
 * Lets the record's reader copy the text under the title tag into a FoodScanRequest's title field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class TitleSetter implements ValueSetter {

	private FoodScanRequest owner;

	TitleSetter(FoodScanRequest owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.title = value;
	}

}
