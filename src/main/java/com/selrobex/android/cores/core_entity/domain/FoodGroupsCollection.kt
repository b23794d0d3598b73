/*
 * Wraps a timestamp and a list of FoodGroups so the whole set can cross an Android Parcel.
 * writeToParcel emits the timestamp, then the list size, then each FoodGroups in turn. The Parcel
 * constructor reads them back in that same order and hands each entry to FoodGroups.CREATOR.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class FoodGroupsCollection(
    var timeStamp: Long = 0,
    var foodGroups: List<FoodGroups> = arrayListOf()
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        mutableListOf<FoodGroups>().apply {
            val foodGroupsSize = parcel.readInt()
            for (i: Int in 0 until foodGroupsSize) {
                // Each nested read consumes exactly the fields FoodGroups wrote, leaving the
                // parcel at the start of the next entry.
                add(FoodGroups.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeStamp)
        parcel.writeInt(foodGroups.size)
        foodGroups.forEach { item: FoodGroups ->
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FoodGroupsCollection> {
        override fun createFromParcel(parcel: Parcel): FoodGroupsCollection {
            return FoodGroupsCollection(parcel)
        }

        override fun newArray(size: Int): Array<FoodGroupsCollection?> {
            return arrayOfNulls(size)
        }
    }

}
