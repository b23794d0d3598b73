/*
 * Holds one recipe as a mutable data class and turns it into an Android Parcel and back.
 * writeToParcel first writes the scalar fields in declaration order. It then writes each of the
 * three nested lists as a count followed by each element's own parcel form, and ends with
 * popularity and rating. CookBookRecipeCreator reads the same sequence back and rebuilds the
 * object through the primary constructor. Nested elements are decoded through their own CREATOR,
 * so their read and write formats must also agree.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * Every parameter has a default, so CookBookRecipe() builds an empty recipe with status
 * "published" and statusId 1. The list defaults are mutable lists but are exposed as read-only
 * List.
 */
data class CookBookRecipe(
    var id: Long = 0L,
    var status: String = "published",
    var statusId: Long = 1L,
    var title: String = "",
    var shortDescription: String = "",
    var marketId: Long = 0L,
    var facebookUserId: Long = 0L,
    var dateCreated: String = "",
    var dateModified: String = "",
    var portions: Double = 0.0,
    var gramsPerPortion: Double = 0.0,
    var prepTimeMinutes: Int = 0,
    var cookTimeMinutes: Int = 0,
    var prepAndCookTimeMinutes: Int = 0,
    var energyPerPortion: Double = 0.0,
    var fatPerPortion: Double = 0.0,
    var fatPerPortionPercent: Double = 0.0,
    var carbohydratePerPortion: Double = 0.0,
    var carbohydratePerPortionPercent: Double = 0.0,
    var proteinPerPortion: Double = 0.0,
    var proteinPerPortionPercent: Double = 0.0,
    var defaultImageId: Long = 0L,
    var cookBookRecipeImageList: List<CookBookRecipeImage> = mutableListOf(),
    var cookBookRecipeIngredientList: List<CookBookRecipeIngredient> = mutableListOf(),
    var recipeTypeIdList: List<RecipeTypeId> = mutableListOf(),
    var popularity: Int = 0,
    var rating: Int = 0
) : Parcelable {
    /**
     * A Parcel carries no field names, so the write order here is the format itself. Adding,
     * removing or reordering a field needs the same change in createFromParcel, or every later
     * value is read from the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(status)
        dest.writeLong(statusId)
        dest.writeString(title)
        dest.writeString(shortDescription)
        dest.writeLong(marketId)
        dest.writeLong(facebookUserId)
        dest.writeString(dateCreated)
        dest.writeString(dateModified)
        dest.writeDouble(portions)
        dest.writeDouble(gramsPerPortion)
        dest.writeInt(prepTimeMinutes)
        dest.writeInt(cookTimeMinutes)
        dest.writeInt(prepAndCookTimeMinutes)
        dest.writeDouble(energyPerPortion)
        dest.writeDouble(fatPerPortion)
        dest.writeDouble(fatPerPortionPercent)
        dest.writeDouble(carbohydratePerPortion)
        dest.writeDouble(carbohydratePerPortionPercent)
        dest.writeDouble(proteinPerPortion)
        dest.writeDouble(proteinPerPortionPercent)
        dest.writeLong(defaultImageId)
        // Each list is written as its size and then its elements: two images write 2, then the
        // first image, then the second. An empty list writes just 0.
        dest.writeInt(cookBookRecipeImageList.size)
        cookBookRecipeImageList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(cookBookRecipeIngredientList.size)
        cookBookRecipeIngredientList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(recipeTypeIdList.size)
        recipeTypeIdList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(popularity)
        dest.writeInt(rating)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads a Parcel back by mirroring writeToParcel step by step; Android reaches it through
     * CREATOR.
     */
    class CookBookRecipeCreator : Parcelable.Creator<CookBookRecipe> {
        override fun newArray(size: Int) = arrayOfNulls<CookBookRecipe>(size)

        override fun createFromParcel(parcel: Parcel): CookBookRecipe {
            val id = parcel.readLong()
            // The !! throws if the parcel holds a null string here. writeToParcel only writes
            // non-null Strings, so this holds as long as both sides stay in step.
            val status = parcel.readString()!!
            val statusId = parcel.readLong()
            val title = parcel.readString()!!
            val shortDescription = parcel.readString()!!
            val marketId = parcel.readLong()
            val facebookUserId = parcel.readLong()
            val dateCreated = parcel.readString()!!
            val dateModified = parcel.readString()!!
            val portions = parcel.readDouble()
            val gramsPerPortion = parcel.readDouble()
            val prepTimeMinutes = parcel.readInt()
            val cookTimeMinutes = parcel.readInt()
            val prepAndCookTimeMinutes = parcel.readInt()
            val energyPerPortion = parcel.readDouble()
            val fatPerPortion = parcel.readDouble()
            val fatPerPortionPercent = parcel.readDouble()
            val carbohydratePerPortion = parcel.readDouble()
            val carbohydratePerPortionPercent = parcel.readDouble()
            val proteinPerPortion = parcel.readDouble()
            val proteinPerPortionPercent = parcel.readDouble()
            val defaultImageId = parcel.readLong()

            // The size read first presizes the ArrayList and bounds the loop. Each element is then
            // decoded by CookBookRecipeImage.CREATOR, which must consume exactly what that image's
            // writeToParcel wrote, so that the next size is read from the right place.
            val cookBookRecipeImageListSize = parcel.readInt()
            val cookBookRecipeImageList = ArrayList<CookBookRecipeImage>(cookBookRecipeImageListSize)
            for (i in 0 until cookBookRecipeImageListSize)
                cookBookRecipeImageList.add(CookBookRecipeImage.CREATOR.createFromParcel(parcel))

            val cookBookRecipeIngredientListSize = parcel.readInt()
            val cookBookRecipeIngredientList = ArrayList<CookBookRecipeIngredient>(cookBookRecipeIngredientListSize)
            for (i in 0 until cookBookRecipeIngredientListSize)
                cookBookRecipeIngredientList.add(CookBookRecipeIngredient.CREATOR.createFromParcel(parcel))

            val recipeTypeIdListSize = parcel.readInt()
            val recipeTypeIdList = ArrayList<RecipeTypeId>(recipeTypeIdListSize)
            for (i in 0 until recipeTypeIdListSize)
                recipeTypeIdList.add(RecipeTypeId.CREATOR.createFromParcel(parcel))

            // popularity and rating come after all three lists, so they are only read correctly if
            // every list element was decoded in full.
            val popularity = parcel.readInt()
            val rating = parcel.readInt()

            return CookBookRecipe(
                id,
                status,
                statusId,
                title,
                shortDescription,
                marketId,
                facebookUserId,
                dateCreated,
                dateModified,
                portions,
                gramsPerPortion,
                prepTimeMinutes,
                cookTimeMinutes,
                prepAndCookTimeMinutes,
                energyPerPortion,
                fatPerPortion,
                fatPerPortionPercent,
                carbohydratePerPortion,
                carbohydratePerPortionPercent,
                proteinPerPortion,
                proteinPerPortionPercent,
                defaultImageId,
                cookBookRecipeImageList,
                cookBookRecipeIngredientList,
                recipeTypeIdList,
                popularity,
                rating
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CookBookRecipe> = CookBookRecipeCreator()
    }
}
