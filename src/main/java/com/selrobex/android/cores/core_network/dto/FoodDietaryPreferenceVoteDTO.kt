/*
 * Carries a dietary preference vote, a type id and a string value, across Android parcels.
 * writeToParcel writes the id and then the value, and the nested creator reads them back in that
 * same order. CREATOR exposes the creator as the static field that Android looks up.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable

data class FoodDietaryPreferenceVoteDTO(val typeId: Int, val value: String) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(typeId)
        dest.writeString(value)
    }

    class FoodDietaryPreferenceVoteCreator : Parcelable.Creator<FoodDietaryPreferenceVoteDTO> {
        /**
         * The non-null assertion throws if the parcel yields a null string where value was
         * expected.
         */
        override fun createFromParcel(parcel: Parcel): FoodDietaryPreferenceVoteDTO {
            return FoodDietaryPreferenceVoteDTO(
                typeId = parcel.readInt(),
                value = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FoodDietaryPreferenceVoteDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FoodDietaryPreferenceVoteDTO> = FoodDietaryPreferenceVoteCreator()
    }

}

/** A dietary preference vote (type id and value) under the name its senders use. */
typealias FoodDietaryPreferenceVote = FoodDietaryPreferenceVoteDTO
