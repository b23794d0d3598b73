/*
 * Lets the record's reader copy the text under the comments tag into a FoodScanRequest's comments
 * field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class CommentsSetter implements ValueSetter {

	private FoodScanRequest owner;

	CommentsSetter(FoodScanRequest owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.comments = value;
	}
}
