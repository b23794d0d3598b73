/*
 * Holds one weight entry: kilograms, a date encoded as an int, and an optional note. It is filled
 * field by field from string values through the setters registered in addValueSetters, and clear
 * resets all three fields so a reused object carries nothing over.
 */
package com.selrobex.android.data;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.util.Utils;

import java.util.Date;
import java.util.HashMap;

public class WeightRecord extends BaseDomainObject
{
	double weightKg;	
	int dateInt;
	String note;
		
	@Override
	protected void clear()
	{
		super.clear();
		weightKg = 0;
		dateInt = 0;
		note = null;		
	}
	
	int getDateInt()
	{
		return dateInt;
	}
	
	public Date getCurrentWeightDate()
	{
		return Utils.dateFromInt(dateInt);
	}
	
	public double getWeightKg()
	{
		return weightKg;
	}

	public String getNote()
	{
		return note;
	}

	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters)
	{
		super.addValueSetters(valueSetters);
		valueSetters.put("weightkg", new ValueSetter() {
			public void setValue(String stringValue) {
				// A malformed number throws NumberFormatException from the parse, as it does for
				// dateint.
				weightKg = Double.parseDouble(stringValue);
			}
		});
		valueSetters.put("dateint", new ValueSetter() {
			public void setValue(String stringValue) {
				dateInt = Integer.parseInt(stringValue);
			}
		});
		valueSetters.put("note", new ValueSetter() {
			public void setValue(String stringValue) {
				note = stringValue;
			}
		});
	}
}
