/*
 * Parses the energyPerDay text as a double; null or non-numeric input throws from
 * Double.parseDouble.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.ValueSetter;

class MealEnergyPerDaySetter implements ValueSetter {
	final Meal meal;

	MealEnergyPerDaySetter(final Meal meal) {
		this.meal = meal;
	}

	@Override public void setValue(final String amount) {
		meal.energyPerDay = Double.parseDouble(amount);
	}
}
