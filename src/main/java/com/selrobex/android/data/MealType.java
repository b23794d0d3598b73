/*
 * Lists meal slots. Their ordinals serve as bit positions in Meal's suitability mask and as the
 * "meal" request parameter, so reordering the constants changes what those values mean.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.resource.StringResource;

public enum MealType {
	All,
	Breakfast,
	Lunch,
	Dinner,
	Other;
	
	public static MealType parse(String value) {
		// Throws IllegalArgumentException for an unknown name and NullPointerException for null.
		return valueOf(MealType.class, value);
	}
	public static MealType fromOrdinal(int value) {
		// An ordinal outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return MealType.values()[value];
	}
	
	public String toRawString() {
		// The constant's name, such as "Lunch", as opposed to the localized text.
		return super.toString();
	}
	
	public String toString(Context context) {
		switch (this) {
		case All:
			return StringResource.getValue(context, R.string.MealAll);
		case Breakfast:
			return StringResource.getValue(context, R.string.MealBreakfast);
		case Lunch:
			return StringResource.getValue(context, R.string.MealLunch);
		case Dinner:
			return StringResource.getValue(context, R.string.MealDinner);
		case Other:
			return StringResource.getValue(context, R.string.MealOther);
		}
		
		// Reached only if a constant has no case above.
		return super.toString();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	/**
	 * Leaves out All, and each call returns a new array.
	 */
	public static MealType[] mainTypes() {
		return new MealType[] { MealType.Breakfast, MealType.Lunch,
				MealType.Dinner, MealType.Other };
	}

	
}
