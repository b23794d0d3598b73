/*
 * Mutable Parcelable record of one checked item: its type and key, the search page and index it
 * came from, recipe and portion details, and a checked flag. Every non-Parcel constructor leaves
 * isChecked false. The Parcel constructor fills the fields through readFromParcel, which must read
 * them in the same order that writeToParcel writes them.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

import com.selrobex.android.cores.core_entity.enums.CheckedItemType

import kotlin.jvm.JvmField

class CheckedItemState : Parcelable {

    /**
     * No constructor sets this, so it stays null until assigned or restored from a Parcel, where
     * it travels as a nested Parcelable.
     */
    var recipeDisplayFacade: BaseDomainObject.Displayable? = null
    var type: CheckedItemType? = null
        private set
    var key: String? = null
        private set
    var isChecked: Boolean = false
    var searchPageNo: Int = 0
    var searchIndex: Int = 0
    var recipeId: Long = 0
    var portionId: Long = 0
    var portionAmount: Double = 0.0
    /**
     * No constructor takes this value; it stays 0.0 unless assigned directly or read from a
     * Parcel.
     */
    var secondaryPortionAmount: Double = 0.0
    var portionDescription: String? = null

    constructor() {}

    constructor(type: CheckedItemType, key: String) {
        this.type = type
        this.key = key
        this.isChecked = false
    }

    constructor(
        type: CheckedItemType,
        key: String,
        searchPageNo: Int,
        searchIndex: Int,
        recipeId: Long,
        portionId: Long,
        portionAmount: Double,
        portionDescription: String
    ) {
        this.type = type
        this.key = key
        this.searchPageNo = searchPageNo
        this.searchIndex = searchIndex
        this.recipeId = recipeId
        this.portionId = portionId
        this.portionAmount = portionAmount
        this.portionDescription = portionDescription
        this.isChecked = false
    }

    /**
     * Delegates to the empty constructor so every field has its default before readFromParcel
     * overwrites it.
     */
    constructor(`in`: Parcel) : this() {
        readFromParcel(`in`)
    }

    private fun readFromParcel(parcel: Parcel) {
        recipeDisplayFacade = parcel.readParcelable(BaseDomainObject.Displayable::class.java.classLoader)
        this.type = CheckedItemType.fromOrdinal(parcel.readInt())
        this.key = parcel.readString()
        this.searchPageNo = parcel.readInt()
        this.searchIndex = parcel.readInt()
        this.recipeId = parcel.readLong()
        this.portionId = parcel.readLong()
        this.portionAmount = parcel.readDouble()
        this.secondaryPortionAmount = parcel.readDouble()
        this.portionDescription = parcel.readString()
        this.isChecked = parcel.readInt() == 1
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(recipeDisplayFacade, 0)
        // A null type is written as 0, so after a round trip it comes back as
        // CheckedItemType.fromOrdinal(0) rather than null.
        dest.writeInt(type?.ordinal ?: 0)
        dest.writeString(key)
        dest.writeInt(searchPageNo)
        dest.writeInt(searchIndex)
        dest.writeLong(recipeId)
        dest.writeLong(portionId)
        dest.writeDouble(portionAmount)
        dest.writeDouble(secondaryPortionAmount)
        dest.writeString(portionDescription)
        // isChecked travels as an int, 1 for true and 0 for false; readFromParcel treats only 1 as
        // true.
        dest.writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckedItemState> {
            override fun createFromParcel(`in`: Parcel): CheckedItemState {
                return CheckedItemState(`in`)
            }

            override fun newArray(size: Int): Array<CheckedItemState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
