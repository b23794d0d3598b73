/*
 * Holds one recipe collection entry, its title and path name, which Recipe builds for each
 * recipecollection element; it is filled from the "title" and "pathname" elements by value
 * setters, and writeProperties writes the two back after the base properties.
 */
package com.selrobex.android.data.recipe;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

public class RecipeCollection extends BaseDomainObject {
	private String title;
	private String pathName;

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> setters) {
		super.addValueSetters(setters);
		setters.put("title", new ValueSetter() {
			public void setValue(String value) {
				title = value;
			}
		});
		setters.put("pathname", new ValueSetter() {
			public void setValue(String value) {
				pathName = value;
			}
		});

	}
	public String getTitle() { return title; }

	public String getPathName() { return pathName; }

	/**
	 * Writes both fields without a null check, unlike the optional strings in Recipe.
	 */
	public void writeProperties(XmlWriter xml) {
		super.writeProperties(xml);
		xml.writeEntityAndValue("title", title);
		xml.writeEntityAndValue("pathName", pathName);
	}
}
