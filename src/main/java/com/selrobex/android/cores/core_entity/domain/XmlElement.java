/*
 * Contract for an XML-bound object: it exposes child mappings, accepts attributes and properties
 * by name, records an error response and writes itself to a PropertyWriter.
 */
package com.selrobex.android.cores.core_entity.domain;

public interface XmlElement {
    ElementMapping[] getChildElementMappings();

    void handleAttributes(String name, String value);

    void handleProperty(String name, String value);

    boolean hasValueSetter(String name);

    void serializeTo(PropertyWriter propertyWriter);

    void setErrorResponse(ErrorResponse errorResponse);

    void writeAttributes(PropertyWriter propertyWriter);
}
