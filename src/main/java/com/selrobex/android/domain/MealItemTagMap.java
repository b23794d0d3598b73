/*
 * Maps each mealitem element to a new MealItem, which is added to the meal's items before it is
 * returned to be filled. getWritableObjects returns a copy of the items, or null when the meal has
 * none.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

class MealItemTagMap implements ObjectTagMap {
	final Meal meal;

	MealItemTagMap(final Meal meal) {
		this.meal = meal;
	}

	@Override public DomainObject createObject() {
		final MealItem mi = new MealItem();
		meal.addItem(mi);
		return mi;
	}

	@Override public void creationComplete(final DomainObject o) {

	}

	@Override public String getTagName() {
		return "mealitem";
	}

	@Override public DomainObject[] getWritableObjects(final DomainObject o) {
		return meal.items != null ? (MealItem[]) meal.items.toArray(new MealItem[meal.items.size()]) : null;
	}
}
