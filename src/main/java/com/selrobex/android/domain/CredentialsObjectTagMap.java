/*
 * Maps the credentials tag, the same name getRootName returns, while creating no child objects;
 * both of its object-returning methods return null and creationComplete does nothing.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

class CredentialsObjectTagMap implements ObjectTagMap {

	private Credentials owner;

	CredentialsObjectTagMap(Credentials owner) {
		this.owner = owner;
	}

	public DomainObject createObject() {
		return null;
	}

	public void creationComplete(DomainObject domainObject) {
	}

	public String getTagName() {
		return "credentials";
	}

	public DomainObject[] getWritableObjects(DomainObject domainObject) {
		return null;
	}

}
