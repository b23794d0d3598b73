/*
 * Implements DisplayProperty with three image URLs and light and dark color codes, both colors
 * defaulting to #697178, and can be passed through a Parcel. writeToParcel writes the five strings
 * in constructor order and Creator reads them back in that same order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.DisplayProperty

class DefaultDisplayProperty(
    override var carouselImageUrl: String = "",
    override var heroImageUrl: String = "",
    override var iconImageUrl: String = "",
    override var colorCode: String = "#697178",
    override var colorCodeDark: String = "#697178",
) : Parcelable, DisplayProperty {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(carouselImageUrl)
        dest.writeString(heroImageUrl)
        dest.writeString(iconImageUrl)
        dest.writeString(colorCode)
        dest.writeString(colorCodeDark)
    }

    class Creator : Parcelable.Creator<DefaultDisplayProperty> {
        override fun createFromParcel(source: Parcel): DefaultDisplayProperty {
            // Each string is asserted non-null, so a parcel holding a null at any of these
            // positions throws NullPointerException here.
            return DefaultDisplayProperty(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<DefaultDisplayProperty?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
