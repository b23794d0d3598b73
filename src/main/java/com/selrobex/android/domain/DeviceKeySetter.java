/*
 * Lets the record's reader copy the text under the devicekey tag into a Credentials object's
 * deviceKey field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class DeviceKeySetter implements ValueSetter {

	private Credentials owner;

	DeviceKeySetter(Credentials owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.deviceKey = value;
	}

}
