/*
 * Lets the record's reader copy the text under the email tag into a Credentials object's email
 * field.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class EmailSetter implements ValueSetter {

	private Credentials owner;

	EmailSetter(Credentials owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.email = value;
	}

}
