/*
 * Parses the mealTypes bitmask as an int; null or non-numeric text throws NumberFormatException.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealMealTypesSetter implements ValueSetter {
	final Meal meal;

	MealMealTypesSetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String value) {
		meal.mealTypes = Integer.parseInt(value);
	}
}
