/*
 * Parses carbohydratePerDay text into the meal's field; Double.parseDouble throws on null or
 * non-numeric text.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealCarbohydratePerDaySetter implements ValueSetter {
	final Meal meal;

	MealCarbohydratePerDaySetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String amount) {
		meal.carbohydratePerDay = Double.parseDouble(amount);
	}
}
