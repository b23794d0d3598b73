/*
 * Wraps one page of recipes together with its page number and total result count, and carries it
 * through a Parcel. The parcel holds the recipe count, then each recipe in CookBookRecipe's own
 * format, then currentPage and totalResults, which the creator reads back in the same order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

data class CookBookRecipeCollection(
    var cookBookRecipes: List<CookBookRecipe> = mutableListOf(),
    var currentPage: Int = 0,
    var totalResults: Int = 0
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cookBookRecipes.size)
        cookBookRecipes.forEach { cookBookRecipe -> cookBookRecipe.writeToParcel(dest, flags) }
        dest.writeInt(currentPage)
        dest.writeInt(totalResults)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CookBookRecipeCollectionCreator : Parcelable.Creator<CookBookRecipeCollection> {
        override fun newArray(size: Int) = arrayOfNulls<CookBookRecipeCollection>(size)

        override fun createFromParcel(parcel: Parcel): CookBookRecipeCollection {
            // The leading count sizes the list and tells the loop how many recipes to decode
            // before the two page fields; a count of 0 yields an empty list.
            val size = parcel.readInt()
            val cookBookRecipes = ArrayList<CookBookRecipe>(size)

            for (i in 0 until size)
                cookBookRecipes.add(CookBookRecipe.CREATOR.createFromParcel(parcel))

            val currentPage = parcel.readInt()
            val totalResults = parcel.readInt()

            return CookBookRecipeCollection(cookBookRecipes, currentPage, totalResults)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CookBookRecipeCollection> =
            CookBookRecipeCollectionCreator()
    }
}
