/*
 * Represents one shopping-list row that links a food item entry to an optional recipe, an amount,
 * a selection flag and a name. Equality and hashing look only at the food item entry's recipe ID
 * and recipe portion ID, so two entries for the same recipe portion are equal whatever their
 * amount, selection or name. In the Parcel, the recipe is preceded by a presence flag.
 */
package com.selrobex.android.cores.core_entity.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableEntity
import com.selrobex.android.cores.core_entity.domain.Recipe

class ShoppingListEntry(
    val foodItemEntry: ParcelableEntity? = null,
    var amount: Double = 0.0,
    var recipe: Recipe? = null,
    var selected: Boolean = false,
    val foodItemName: String = ""
) : Parcelable {

	/**
	 * Returns an empty string when there is no recipe. Without a food item entry, the portion ID
	 * defaults to 0. The description is wrapped in parentheses.
	 */
	suspend fun getFoodItemAmountDescription(context: Context): String {
		val currentRecipe = recipe ?: return ""
		val portion = currentRecipe.getPortion(foodItemEntry?.getRecipePortionID() ?: 0L)
		val manualServingDescription =
			MealPlan.getManualServingDescription(context, currentRecipe, portion, amount)
		return "($manualServingDescription)"
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// An entry without a food item entry equals nothing but itself, not even another entry
		// that also lacks one.
		val other = other as? ShoppingListEntry ?: return false
		val otherEntry = other.foodItemEntry ?: return false
		val thisEntry = foodItemEntry ?: return false
		return otherEntry.getRecipeID() == thisEntry.getRecipeID() && otherEntry.getRecipePortionID() == thisEntry.getRecipePortionID()
	}

	fun toggleSelected() {
		selected = !selected
	}

	/**
	 * Adds the two IDs after truncating each to Int, so equal entries always share a hash; entries
	 * without a food item entry hash to 0.
	 */
	override fun hashCode(): Int {
		val temp =
			foodItemEntry?.getRecipeID()?.toInt() ?: 0
		return temp + (foodItemEntry?.getRecipePortionID()?.toInt()
			?: 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeParcelable(foodItemEntry, flags)
		writeDouble(amount)
		// Writes 1 followed by the recipe's own fields, or a lone 0, so the reader knows whether a
		// recipe follows.
		recipe?.let {
			writeInt(1)
			it.writeToParcel(dest, flags)
		} ?: writeInt(0)
		writeInt(if (selected) 1 else 0)
		writeString(foodItemName)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ShoppingListEntry> = ShoppingListEntryCreator()
	}

	class ShoppingListEntryCreator : Parcelable.Creator<ShoppingListEntry> {
		/**
		 * Reads the fields in write order, and a 0 flag leaves the recipe null.
		 */
		override fun createFromParcel(parcel: Parcel): ShoppingListEntry =
			ShoppingListEntry(
				parcel.readParcelable<ParcelableEntity>(ShoppingListEntry::class.java.classLoader),
				parcel.readDouble(),
				if (parcel.readInt() == 0) null else Recipe.CREATOR.createFromParcel(parcel),
				parcel.readInt() != 0,
				parcel.readString()!!
			)

		override fun newArray(size: Int): Array<ShoppingListEntry?> = arrayOfNulls(size)
	}
}
