/*
 * Carries a meal plan's image URLs and its light and dark colour codes, and copies them to and
 * from an Android Parcel as five strings in a fixed order. Both colour codes default to the same
 * hex value.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.DisplayProperty

class MealPlanDisplayProperties(
    override var carouselImageUrl: String = "",
    override var heroImageUrl: String = "",
    override var iconImageUrl: String = "",
    override var colorCode: String = "#697178",
    override var colorCodeDark: String = "#697178",
) : Parcelable, DisplayProperty {
    /**
     * Reads the five strings in the order writeToParcel writes them. A null string makes
     * readString()!! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carouselImageUrl)
        parcel.writeString(heroImageUrl)
        parcel.writeString(iconImageUrl)
        parcel.writeString(colorCode)
        parcel.writeString(colorCodeDark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MealPlanDisplayProperties> {
        override fun createFromParcel(parcel: Parcel): MealPlanDisplayProperties {
            return MealPlanDisplayProperties(parcel)
        }

        override fun newArray(size: Int): Array<MealPlanDisplayProperties?> {
            return arrayOfNulls(size)
        }
    }
}
