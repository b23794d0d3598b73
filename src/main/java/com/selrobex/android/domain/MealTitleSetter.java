/*
 * Stores the title text on the meal unchanged, so a null value stays null.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealTitleSetter implements ValueSetter {
	final Meal meal;

	MealTitleSetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String value) {
		meal.title = value;
	}
}
