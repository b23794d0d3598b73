/*
 * One app language, held as a code and a display name and filled from XML through the id and name
 * setters. Equality and hashing use only the code, so two languages with the same code and
 * different names are equal. toString shows the name.
 */
package com.selrobex.android.lang;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;

import java.util.HashMap;

/**
 * Languages supported by App.
 * 
 */
public class Language extends BaseDomainObject {
	public static final String DEFAULT_LANG_CODE = "en";

	private String id;

    private String name;

    public Language() {
        // intentionally empty
    }

    public Language(String id, String name) {
        this.id = id;
        this.name = name;
    }

	public static Language getDefault()
	{
		// The default pairs the code en with the name "default".
		return new Language(DEFAULT_LANG_CODE, "default");
	}

    public String getCode() {
        return id;
    }
    
    public String getName() {
        return name;
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> value) {
        super.addValueSetters(value);
        value.put("id", new ValueSetter() {
            public void setValue(String value) {
                Language.this.id = value;
            }
        });
        value.put("name", new ValueSetter() {
            public void setValue(String value) {
                Language.this.name = value;
            }
        });
    }

    @Override
    public String toString()
    {
		return name;
    }

    @Override
    public boolean equals(Object obj)
    {
    	if(!(obj instanceof Language))
    		return false;
    	Language objLang = (Language)obj;
    	// A null code equals only another null code.
    	return objLang.getCode() == null ? this.getCode() == null : objLang.getCode().equals(this.getCode());
    }

    @Override
    public int hashCode()
    {
    	// Matches equals: a null code hashes to 0, and equal codes give equal hashes.
    	return id == null ? 0 : id.hashCode();
    }
}
