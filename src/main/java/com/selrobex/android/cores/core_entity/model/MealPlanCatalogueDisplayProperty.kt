/*
 * Holds the image URLs and two colour codes for a meal plan catalogue entry and exposes them
 * through the IMealPlanCatalogueDisplayProperty getters. It is sent across Android parcels as five
 * strings. writeToParcel and CREATOR.createFromParcel must both use the same field order:
 * carousel, hero, icon, colour, then dark colour.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

import com.selrobex.android.cores.core_common_utils.abstract_entity.IMealPlanCatalogueDisplayProperty

class MealPlanCatalogueDisplayProperty(
    var carouselImageUrl: String = "",
    var heroImageUrl: String = "",
    var iconImageUrl: String = "",
    var colorCode: String = "#697178",
    var colorCodeDark: String = "#697178"
) : IMealPlanCatalogueDisplayProperty, Parcelable {
    /**
     * Each getter reads a stored field on every call: displayName gives colorCodeDark, subtitle
     * gives carouselImageUrl, imageUrl gives colorCode, category gives iconImageUrl and label
     * gives heroImageUrl.
     */
    override val displayName: String
        get() = colorCodeDark
    override val subtitle: String
        get() = carouselImageUrl
    override val imageUrl: String
        get() = colorCode
    override val category: String
        get() = iconImageUrl
    override val label: String
        get() = heroImageUrl

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(carouselImageUrl)
            writeString(heroImageUrl)
            writeString(iconImageUrl)
            writeString(colorCode)
            writeString(colorCodeDark)
        }
    }

    companion object CREATOR : Parcelable.Creator<MealPlanCatalogueDisplayProperty> {
        /**
         * Reads the five strings in the order they were written, and each value goes to the
         * matching constructor slot; a null string read from the parcel makes the !! throw a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): MealPlanCatalogueDisplayProperty {
            return MealPlanCatalogueDisplayProperty(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MealPlanCatalogueDisplayProperty?> {
            return arrayOfNulls(size)
        }
    }
}
