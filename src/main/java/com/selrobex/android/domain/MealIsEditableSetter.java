/*
 * Sets isEditable from text; only "true", in any case, gives true, and anything else, including
 * null, gives false.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealIsEditableSetter implements ValueSetter {
	final Meal meal;

	MealIsEditableSetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String value) {
		meal.isEditable = Boolean.parseBoolean(value);
	}
}
