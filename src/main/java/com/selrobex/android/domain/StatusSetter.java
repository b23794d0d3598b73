/*
 * Sets a FoodScanRequest's status by parsing the text as an exact RequestStatus constant name,
 * such as Pending.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class StatusSetter implements ValueSetter {

	private FoodScanRequest owner;

	StatusSetter(FoodScanRequest owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.status = FoodScanRequest.RequestStatus.parse(value);
	}
}
