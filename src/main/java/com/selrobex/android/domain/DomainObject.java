package com.selrobex.android.domain;

/**
 * The domain object interface
 */
public interface DomainObject {
    /**
     * Write all properties of the object to the xml
     *
     * @param xmlWriter xml writer
     */
    void writeProperties(XmlWriter xmlWriter);

    /**
     * Serialize an object to the xml
     *
     * @param xmlWriter xml writer
     */
    void serializeTo(XmlWriter xmlWriter);

    /**
     * Check if the object has the value setter by name
     *
     * @param name value's name
     * @return True if the object has a the value setter
     */
    boolean hasValueSetter(String name);

    /**
     * Handle the xml property
     *
     * @param property the property name
     * @param value    the property value
     */
    void handleProperty(String property, String value);

    /**
     * Get all child mapping
     *
     * @return The child mapping array
     */
    ObjectTagMap[] getChildElementMappings();
}
