/*
 * Declares how a tag name ties to creating, completing and writing domain objects.
 */
package com.selrobex.android.data;

public interface ObjectTagMap {
	DomainObject createObject();
	void creationComplete(DomainObject obj);
	String getTagName();
	DomainObject[] getWritableObjects(DomainObject obj);
}
