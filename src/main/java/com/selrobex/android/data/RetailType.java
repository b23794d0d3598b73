/*
 * Holds a label and a search expression, filled through named value setters and written out as XML
 * properties. The setter keys and the written element names are the same camelCase strings for
 * both fields.
 */
package com.selrobex.android.data;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

public class RetailType extends BaseDomainObject {
	
	String searchExpression;
	String label;
	
	
	/**
	 * Runs super.clear() first, then sets both fields to null.
	 */
	@Override
	protected void clear() {
		super.clear();
		label = null;
		searchExpression = null;
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> map) {
		super.addValueSetters(map);

		map.put("searchExpression", new ValueSetter() {
			public void setValue(String value) {
				searchExpression = value;
			}
		});
		map.put("label", new ValueSetter() {
			public void setValue(String value) {
				label = value;
			}
		});


	}
		
	public String getSearchExpression() {
		return searchExpression;
	}

	public String getLabel() {
		return label;
	}
		

	@Override
	public void writeProperties(XmlWriter writer) {
		// Base properties are written first, then searchExpression and label in that fixed order.
		super.writeProperties(writer);
		writer.writeEntityAndValue("searchExpression", searchExpression);
		writer.writeEntityAndValue("label", label);

	}



}
