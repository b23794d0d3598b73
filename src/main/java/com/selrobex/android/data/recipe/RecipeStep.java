/*
 * Holds one numbered preparation step of a recipe, filled from keyed string values through
 * addValueSetters and written back under the same number and description keys by writeProperties.
 */
package com.selrobex.android.data.recipe;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

/**
 * The steps that are used to prepare a recipe.
 * 
 *
 */
public class RecipeStep extends BaseDomainObject {
	
	private int number;

	private String description;

	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);

		valueSetters.put("number", new ValueSetter() {
			public void setValue(String value) {
				// A non-numeric or empty number value makes Integer.parseInt throw
				// NumberFormatException.
				number = Integer.parseInt(value);
			}
		});

		valueSetters.put("description", new ValueSetter() {
			public void setValue(String value) {
				description = value;
			}
		});
	}

	public int getNumber() {
		return number;
	}

	public String getDescription() {
		return description;
	}
	
	public void writeProperties(XmlWriter xmlWriter) {
		super.writeProperties(xmlWriter);
		xmlWriter.writeEntityAndValue("number", String.valueOf(number));
		xmlWriter.writeEntityAndValue("description", description);
	}
}
