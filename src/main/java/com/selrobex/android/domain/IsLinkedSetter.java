/*
 * Sets a Credentials object's isLinked field; only "true", in any case, gives true, and any other
 * text or null gives false.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class IsLinkedSetter implements ValueSetter {

	private Credentials owner;

	IsLinkedSetter(Credentials owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.isLinked = Boolean.parseBoolean(value);
	}

}
