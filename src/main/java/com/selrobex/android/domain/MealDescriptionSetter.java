/*
 * Stores the description text on the meal as given, without parsing, so a null value passes
 * through.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealDescriptionSetter implements ValueSetter {
	final Meal meal;

	MealDescriptionSetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String value) {
		meal.description = value;
	}
}
