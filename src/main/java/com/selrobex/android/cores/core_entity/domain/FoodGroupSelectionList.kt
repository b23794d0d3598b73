/*
 * Parcels an entry id with a list of FoodGroupSelection objects by writing the id, then the list
 * size, then each selection inline. The creator reads back the id and size and rebuilds that many
 * selections in order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class FoodGroupSelectionList(
    var entryId: Long = 0L,
    var foodGroups: List<FoodGroupSelection> = ArrayList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(entryId)
            writeInt(foodGroups.size)
            foodGroups.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    class FoodGroupSelectionListCreator:Parcelable.Creator<FoodGroupSelectionList>{
        override fun createFromParcel(source: Parcel): FoodGroupSelectionList {
            with(source){
                val tmpEntryId = readLong()
                val tmpSelectionsLength = readInt()
                val tmpSelections = mutableListOf<FoodGroupSelection>()
                for (index in 0 until tmpSelectionsLength){
                    // Each selection was written without a class name, so
                    // FoodGroupSelection.CREATOR must read exactly the fields its writeToParcel
                    // wrote, or every later selection is read from the wrong offset.
                    tmpSelections.add(FoodGroupSelection.CREATOR.createFromParcel(this))
                }
                return FoodGroupSelectionList(tmpEntryId, tmpSelections)
            }
        }

        override fun newArray(size: Int): Array<FoodGroupSelectionList?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<FoodGroupSelectionList> = FoodGroupSelectionListCreator()
    }
}
