/*
 * Rebuilds a Meal from a Parcel through its Parcel constructor, and allocates Meal arrays of a
 * requested size for the Parcelable framework.
 */
package com.selrobex.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrobex.android.cores.core_entity.domain.Meal;

final class MealCreator implements Parcelable.Creator {

	@Override public Meal createFromParcel(final Parcel source) {
		return new Meal(source);
	}

	@Override public Meal[] newArray(final int size) {
		return new Meal[size];
	}
}
