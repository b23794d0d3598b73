/*
 * One key/value string pair that round-trips through XML using the BaseDomainObject hooks.
 * addValueSetters maps the key and value elements onto the fields, and writeProperties writes them
 * back under the same names.
 */
package com.selrobex.android.lang;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.util.HashMap;

public class DictionaryValue extends BaseDomainObject
{
	String key;
	String value;

	public DictionaryValue()
	{
	}

	public DictionaryValue(String key, String val)
	{
		this.key = key;
		this.value = val;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public String getValue()
	{
		return value;
	}

	/** @see com.selrobex.android.domain.DomainObject#addValueSetters(java.util.HashMap) */
	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> value)
	{
		super.addValueSetters(value);
		value.put("key", new ValueSetter()
		{
			public void setValue(String value)
			{
				key = value;
			}
		});
		value.put("value", new ValueSetter()
		{
			public void setValue(String value)
			{
				// Qualified with DictionaryValue.this because the setter's parameter, also called
				// value, hides the field.
				DictionaryValue.this.value = value;
			}
		});
	}

	/** @see com.selrobex.android.domain.DomainObject#writeProperties(com.selrobex.android.domain.XmlWriter) */
	@Override
	public void writeProperties(XmlWriter helper)
	{
		super.writeProperties(helper);
		helper.writeEntityAndValue("key", key);
		helper.writeEntityAndValue("value", value);
	}
}
