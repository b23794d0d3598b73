/*
 * Links one child element name to creating, writing and completing child objects.
 */
package com.selrobex.android.domain;

public interface ObjectTagMap {
    public String getTagName();
    public DomainObject createObject();
    public DomainObject[] getWritableObjects(DomainObject p);
    public void creationComplete(DomainObject childObject);
}
