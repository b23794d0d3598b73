/*
 * Carries a list of food groups, a market code, a language code and a list of numeric ids across
 * an Android Parcel. writeToParcel emits the group count and each group, then the two codes, then
 * the id count and each id. The Parcel constructor must read in exactly that order. Each list is
 * prefixed by its size so the reader knows how many items follow.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class FoodGroups(
    var foodGroups: List<FoodGroup> = arrayListOf(),
    var marketCode: String = "",
    var languageCode: String = "",
    var foodIds: List<Long> = arrayListOf()
): Parcelable {
    /**
     * A null string read back becomes an empty string. A stored size of 0 yields an empty list.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<FoodGroup>().apply {
            val foodGroupsSize = parcel.readInt()
            for (i: Int in 0 until foodGroupsSize) {
                // Each group reads its own fields from the shared parcel and advances the read
                // position, so the next group starts where it stopped.
                add(FoodGroup.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        mutableListOf<Long>().apply {
            val foodIdsSize = parcel.readInt()
            for (i: Int in 0 until foodIdsSize) {
                add(parcel.readLong())
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(foodGroups.size)
        foodGroups.forEach { item: FoodGroup ->
            item.writeToParcel(parcel, flags)
        }
        parcel.writeString(marketCode)
        parcel.writeString(languageCode)
        parcel.writeInt(foodIds.size)
        foodIds.forEach { item: Long ->
            parcel.writeLong(item)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FoodGroups> {
        override fun createFromParcel(parcel: Parcel): FoodGroups {
            return FoodGroups(parcel)
        }

        override fun newArray(size: Int): Array<FoodGroups?> {
            return arrayOfNulls(size)
        }
    }

}
