package com.selrobex.android.cores.core_entity.domain;

/**
 * Binds one named XML element to the value it holds.
 */
public interface ElementMapping {
    XmlElement[] getChildValues(XmlElement parent);

    String getElementName();

    XmlElement getValue();

    void setValue(XmlElement value);
}
