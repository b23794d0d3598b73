/*
 * Parses the proteinPerDay text as a double; null or non-numeric input throws from
 * Double.parseDouble.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealProteinPerDaySetter implements ValueSetter {
	final Meal meal;

	MealProteinPerDaySetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String amount) {
		meal.proteinPerDay = Double.parseDouble(amount);
	}
}
