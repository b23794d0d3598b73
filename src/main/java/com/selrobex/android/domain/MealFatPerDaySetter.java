/*
 * Parses the fatPerDay text as a double; null or non-numeric input throws from Double.parseDouble.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealFatPerDaySetter implements ValueSetter {
	final Meal meal;

	MealFatPerDaySetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String amount) {
		meal.fatPerDay = Double.parseDouble(amount);
	}
}
