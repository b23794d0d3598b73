/*
 * Carries a food subgroup's id, code, order, translation key and translations, and makes them
 * Parcelable by hand. writeToParcel writes the fields in a fixed order, then a count, then each
 * TranslationValue, and FoodSubGroupCreator reads them back in exactly that order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

data class FoodSubGroup(
    var id: Long = 0,
    var code: String = "",
    var order: Int = 0,
    var translationKey: String = "",
    var translationValues: List<TranslationValue> = mutableListOf()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(code)
            writeInt(order)
            writeString(translationKey)
            // The count tells createFromParcel how many TranslationValue records follow, so it
            // must be written before them.
            writeInt(translationValues.size)
            translationValues.forEach { it.writeToParcel(this, flags) }
        }
    }

    class FoodSubGroupCreator : Parcelable.Creator<FoodSubGroup>{
        override fun createFromParcel(parcel: Parcel): FoodSubGroup = parcel.run {
            val id = readLong()
            // The !! holds because writeToParcel always writes the non-null code and
            // translationKey strings.
            val code = readString()!!
            val order = readInt()
            val translationKey = readString()!!
            val translationValues = (0 until readInt()).map {
                TranslationValue.CREATOR.createFromParcel(parcel)
            }

            FoodSubGroup(id, code, order, translationKey, translationValues)
        }

        override fun newArray(size: Int): Array<FoodSubGroup?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FoodSubGroup> = FoodSubGroupCreator()
    }
}
