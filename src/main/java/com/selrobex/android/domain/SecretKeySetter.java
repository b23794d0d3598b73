/*
 * Lets the record's reader copy the text under the secretkey tag into a Credentials object's
 * secretKey field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class SecretKeySetter implements ValueSetter {

	private Credentials owner;

	SecretKeySetter(Credentials owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.secretKey = value;
	}

}
