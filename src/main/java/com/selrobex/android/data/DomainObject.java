/*
 * Contract for objects filled from XML: DomainObjectFactory asks them for child tag mappings and
 * value setters, passes element text to handleProperty, and attaches error responses.
 */
package com.selrobex.android.data;

import com.selrobex.android.domain.ErrorResponse;

public interface DomainObject {
	public abstract ObjectTagMap[] getChildElementMappings();

	public abstract String getRootElementName();

	public abstract void handleProperty(String propertyName, String propVal);

	public abstract boolean hasValueSetter(String propertyName);

	public abstract void serializeTo(XmlWriter xw);

	public abstract void setErrorResponse(ErrorResponse er);

	public abstract void writeProperties(XmlWriter xw);
}
