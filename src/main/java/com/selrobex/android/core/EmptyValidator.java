/*
 * Fails with the given message when a value counts as empty for its type.
 */
package com.selrobex.android.core;

import android.text.TextUtils;

import com.selrobex.android.data.Height;
import com.selrobex.android.data.Weight;

public class EmptyValidator extends Validator {

	private Object value;
	private String message;
	
	public EmptyValidator(Object value, String message) {
		this.value = value;
		this.message = message;
	}
	
	@Override
	public ValidationResult validate() {
		boolean isEmpty = false;
		
		// Null is treated as not empty, so it passes. Strings are empty when null or zero length,
		// Weight and Height when their amount is 0, and Integer and Double when 0; any other type
		// throws.
		if (value == null)
			isEmpty = false;
		else if (value instanceof String)
			isEmpty = TextUtils.isEmpty((String)value);
		else if (value instanceof Weight)
			isEmpty = ((Weight)value).getAmount() == 0;
		else if (value instanceof Height)
			isEmpty = ((Height)value).getAmount() == 0;
		else if (value instanceof Integer)
			isEmpty = (Integer)value == 0;
		else if (value instanceof Double)
			isEmpty = (Double)value == 0;
		else
			throw new IllegalArgumentException("Object value type is not supported by EmptyValidator");
		
		return new ValidationResult(!isEmpty, message);
	}

}
