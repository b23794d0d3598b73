/*
 * Holds a retail type's label and search expression, filled from named values by the setters and
 * written out as entities under the same two names.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;

import java.util.HashMap;

public class RetailType extends BaseDomainObject {
	String label;
	String searchExpression;

	@Override
	protected void addValueSetters(HashMap valueSetters) {
		super.addValueSetters(valueSetters);
		valueSetters.put("searchExpression", new ValueSetter() {
			@Override
			public void setValue(String value) {
				searchExpression = value;
			}
		});
		valueSetters.put("label", new ValueSetter() {
			@Override
			public void setValue(String value) {
				label = value;
			}
		});
	}

	@Override
	protected void clear() {
		// Clears the base state first, then drops both strings to null.
		super.clear();
		searchExpression = label = null;
	}

	public String getLabel() {
		return label;
	}

	public String getSearchExpression() {
		return searchExpression;
	}

	@Override
	public void writeProperties(XmlWriter writer) {
		// Writes the base properties before searchExpression and label.
		super.writeProperties(writer);
		writer.writeEntityAndValue("searchExpression", searchExpression);
		writer.writeEntityAndValue("label", label);
	}
}
