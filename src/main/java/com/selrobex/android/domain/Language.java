/*
 * A language read from "id" and "name" values, where id serves as the language code. Equality and
 * hashing use only the code, so two languages with the same code and different names are equal.
 * toString returns the name, which is null until it is set.
 */
package com.selrobex.android.domain;

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;

import java.util.HashMap;

public class Language extends BaseDomainObject {
	public static final String DEFAULT_LANG_CODE = "en";
	String id;
	String name;

	public Language() {
		super();
	}
	public Language(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Fallback language with code "en" and the name "default".
	 */
	public static Language getDefault() {
		return new Language(DEFAULT_LANG_CODE, "default");
	}

	protected void addValueSetters(HashMap setMap) {
		super.addValueSetters(setMap);
		setMap.put("id", new ValueSetter() {
			public void setValue(String value) {
				id = value;
			}
		});
		setMap.put("name", new ValueSetter() {
			public void setValue(String value) {
				name = value;
			}
		});
	}

	protected void clear() {
		super.clear();
		id = null;
		name = null;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Language == false)
			return false;
		
		Language lang = (Language)obj;
		// Null-safe: two languages that both lack a code count as equal.
		return lang.getCode() == null ? getCode() == null : lang.getCode().equals(getCode());
	}

	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	public String getCode() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
