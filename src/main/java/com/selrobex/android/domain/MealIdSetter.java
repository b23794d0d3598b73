/*
 * Parses the meal id with Long.parseLong; null or non-numeric text throws NumberFormatException.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealIdSetter implements ValueSetter {
	final Meal meal;

	MealIdSetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String value) {
		meal.id = Long.parseLong(value);
	}
}
