/*
 * Lets the record's reader copy the text under the username tag into a Credentials object's
 * username field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class UsernameSetter implements ValueSetter {

	private Credentials owner;

	UsernameSetter(Credentials owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.username = value;
	}

}
