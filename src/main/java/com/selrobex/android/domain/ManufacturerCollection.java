/*
 * Collects manufacturer names returned by a search. Each "manufacturer" value is appended in
 * arrival order, with duplicates kept.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;

import java.util.ArrayList;
import java.util.HashMap;

public class ManufacturerCollection extends BaseDomainObject {

	ArrayList names = new ArrayList();

	public ManufacturerCollection() {
		super();
	}

	protected void addValueSetters(HashMap setMap) {
		super.addValueSetters(setMap);

		setMap.put("manufacturer", new ValueSetter() {
			public void setValue(String value) {
				names.add(value);
			}
		});
	}

	protected void clear() {
		super.clear();
		// Replaces the list with a new empty one instead of null, so getNames always has a list to
		// read.
		names = new ArrayList();
	}
	
	public String[] getNames() {
		return (String[])names.toArray(new String[names.size()]);
	}

	/**
	 * Sends the single character as "q" and the type's enum ordinal as "t". For example, the first
	 * declared type is sent as "0".
	 */
	public static ManufacturerCollection search(Context context, AbstractRecipe.RecipeManufacturerType searchType, char c) {
		ManufacturerCollection searcher = new ManufacturerCollection();
		searcher.populate(context, R.string.path_manufacturer_search,
				new String[][] { { "q", String.valueOf(c) },{ "t", String.valueOf(searchType.ordinal()) } });
		return searcher;
	}

}
