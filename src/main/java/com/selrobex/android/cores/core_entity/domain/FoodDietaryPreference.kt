/*
 * Pairs a DietaryPreference with a DietaryPreferenceType and makes the pair Parcelable by writing
 * both enum names as strings, which createFromParcel reads back in the same order.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_entity.enums.DietaryPreference
import com.selrobex.android.cores.core_entity.enums.DietaryPreferenceType

data class FoodDietaryPreference(
    val dietaryPreference: DietaryPreference,
    val type: DietaryPreferenceType
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dietaryPreference.name)
        dest.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<FoodDietaryPreference> {
        override fun createFromParcel(parcel: Parcel): FoodDietaryPreference {
            // valueOf throws on a name with no matching constant, and !! throws if a string in the
            // parcel is null.
            return FoodDietaryPreference(
                dietaryPreference = DietaryPreference.valueOf(parcel.readString()!!),
                type = DietaryPreferenceType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<FoodDietaryPreference?> {
            return arrayOfNulls(size)
        }
    }
}
