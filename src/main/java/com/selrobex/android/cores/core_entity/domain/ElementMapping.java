/*
 * Binds a named XmlElement slot and finds child elements under a parent element.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface ElementMapping {
    XmlElement[] findChildren(XmlElement parent);

    String getElementName();

    XmlElement getElement();

    void setElement(XmlElement value);
}
