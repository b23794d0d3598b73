/*
 * Parcelable food group carrying scalar fields, nested sub-groups and translation values.
 * writeToParcel and CREATOR.createFromParcel must handle fields in the same order. Each list is
 * written as a count followed by its elements, so the reader knows how many nested entries to
 * rebuild.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

data class FoodGroup (
    var id: Long = 0,
    var code: String = "",
    var order: Int = 0,
    var displayFoodGroup: Boolean = true,
    var imageUrl: String = "",
    var subFoodGroups: List<FoodSubGroup> = ArrayList(),
    var translationKey: String = "",
    var translationValues: List<TranslationValue> = ArrayList()
) : Parcelable {
    
    override fun describeContents(): Int = 0
    
    /**
     * The field order here is the exact order createFromParcel reads back, so adding or moving a
     * field means changing both sides together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(code)
        dest.writeInt(order)
        // The boolean travels as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        dest.writeInt(if (displayFoodGroup) 1 else 0)
        dest.writeString(imageUrl)

        // The size prefix tells the reader how many FoodSubGroup entries follow; each entry writes
        // its own fields directly into the same parcel.
        dest.writeInt(subFoodGroups.size)
        subFoodGroups.forEach { it.writeToParcel(dest, flags) }

        dest.writeString(translationKey)
        dest.writeInt(translationValues.size)
        translationValues.forEach { it.writeToParcel(dest, flags) }
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FoodGroup> = object : Parcelable.Creator<FoodGroup> {
            override fun createFromParcel(parcel: Parcel): FoodGroup {
                val foodGroupId = parcel.readLong()
                // readString can return null, and !! then throws, so a parcel missing this string
                // fails here instead of building a group with a null code.
                val code = parcel.readString()!!
                val order = parcel.readInt()
                val displayFoodGroup = parcel.readInt() != 0
                val imageUrl = parcel.readString()!!
                
                val subGroupCount = parcel.readInt()
                // This reads exactly subGroupCount nested entries through FoodSubGroup.CREATOR; a
                // count of 0 gives an empty list and the read moves straight on to translationKey.
                val subFoodGroups = (0 until subGroupCount).map { 
                    FoodSubGroup.CREATOR.createFromParcel(parcel)
                }
                
                val translationKey = parcel.readString()!!
                val translationCount = parcel.readInt()
                val translationValues = (0 until translationCount).map {
                    TranslationValue.CREATOR.createFromParcel(parcel)
                }
                
                return FoodGroup(
                    id = foodGroupId,
                    code = code,
                    order = order,
                    displayFoodGroup = displayFoodGroup,
                    imageUrl = imageUrl,
                    subFoodGroups = subFoodGroups,
                    translationKey = translationKey,
                    translationValues = translationValues
                )
            }
            
            // Returns an array of the given size with every slot null.
            override fun newArray(size: Int): Array<FoodGroup?> = arrayOfNulls(size)
        }
    }
}
