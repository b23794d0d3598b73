/*
 * Combines RecipeNutritionPerEntry with Parcelable without adding members.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.os.Parcelable;

public interface ParcelableEntity extends RecipeNutritionPerEntry, Parcelable {
}
