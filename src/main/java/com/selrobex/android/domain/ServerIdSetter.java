/*
 * Parses the text with Long.parseLong into a Credentials object's serverId; text that is not a
 * number throws NumberFormatException.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class ServerIdSetter implements ValueSetter {

	private Credentials owner;

	ServerIdSetter(Credentials owner) {
		this.owner = owner;
	}

	public void setValue(String value) {
		owner.serverId = Long.parseLong(value);
	}
}
