package com.selrobex.android.domain;

import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

/**
 * ObjectTagMap that builds up the set of Meals in a MealCollection.
 * 
 *         It is used by the MealCollection object's mapping configuration to
 *         populate the meals ArrayList in the MealCollection object.
 * 
 * @see com.selrobex.android.domain.Meal.MealCollection#addChildElementMapping(java.util.Collection)
 */
class MealCollectionTagMap implements ObjectTagMap {
	final Meal.MealCollection collection;

	MealCollectionTagMap(final Meal.MealCollection mealCollection) {
		collection = mealCollection;
	}

  /**
   * Creates a new Meal object and adds it to the collection's meals.
   * 
   * @return an instance of a new Meal object
   */
	@Override public DomainObject createObject() {
		// The meal is added before it is filled, so the list keeps the order of the elements.
		final Meal meal = new Meal();
		collection.meals.add(meal);
		return meal;
	}

	@Override public void creationComplete(final DomainObject o) {

	}

	@Override public String getTagName() {
		return "meal";
	}

	/**
	 * Always writes this map's own collection, whatever object o is passed.
	 */
	@Override public DomainObject[] getWritableObjects(final DomainObject o) {
		return collection.getMeals();
	}
}
