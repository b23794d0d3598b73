/*
 * Holds one recipe ingredient, an id and its text, and lets Android carry it in a Parcel:
 * writeToParcel writes the id then the description, and CREATOR rebuilds an instance by reading
 * them back in that same order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable

class CookBookRecipeIngredient(
    var id: Long = 0L,
    var description: String = ""
) : Parcelable {

    class CookBookRecipeIngredientCreator : Parcelable.Creator<CookBookRecipeIngredient> {
        /**
         * Reads must follow the write order of writeToParcel, long first then string; the !!
         * throws if the string read back is null.
         */
        override fun createFromParcel(parcel: Parcel): CookBookRecipeIngredient {
            return CookBookRecipeIngredient(
                parcel.readLong(),
                parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<CookBookRecipeIngredient?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CookBookRecipeIngredient) return false

        if (id != other.id) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "CookBookRecipeIngredient(id=$id, description=$description)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = CookBookRecipeIngredientCreator()
    }

}
