/*
 * Carries a chosen set of food groups, with market and language codes and food ids, across Android
 * Parcels. writeToParcel writes a count and then each FoodGroup inline, then the two codes, then a
 * count and each id. FoodGroupSelectionCreator reads the same fields in the same order, so a
 * change to one side must be mirrored in the other.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class FoodGroupSelection(
    var foodGroups: List<FoodGroup> = ArrayList(), var marketCode: String ="", var languageCode: String = "", var foodIds: List<Long> = ArrayList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(foodGroups.size)
            foodGroups.forEach {
                // Groups are written inline without a class name, so the reader must use
                // FoodGroup.CREATOR to consume exactly these bytes.
                it.writeToParcel(dest, flags)
            }
            writeString(marketCode)
            writeString(languageCode)
            writeInt(foodIds.size)
            foodIds.forEach {
                writeLong(it)
            }
        }
    }

    class FoodGroupSelectionCreator:Parcelable.Creator<FoodGroupSelection>{
        override fun createFromParcel(source: Parcel): FoodGroupSelection {
            with(source){
                val tmpfoodGroupSize = readInt()
                val tmpList = mutableListOf<FoodGroup>()
                for ( index in 0 until tmpfoodGroupSize){
                    tmpList.add(FoodGroup.CREATOR.createFromParcel(this))
                }
                // A null string in the parcel comes back as an empty code, which matches the
                // constructor defaults.
                val tmpMarketCode = readString() ?: ""
                val tmpLanguageCode = readString() ?: ""
                val tmpFoodIds = mutableListOf<Long>()
                for (index in 0 until readInt()){
                    tmpFoodIds.add(readLong())
                }
                return FoodGroupSelection(tmpList, tmpMarketCode, tmpLanguageCode, tmpFoodIds)
            }
        }

        override fun newArray(size: Int): Array<FoodGroupSelection?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<FoodGroupSelection> = FoodGroupSelectionCreator()
    }
}
