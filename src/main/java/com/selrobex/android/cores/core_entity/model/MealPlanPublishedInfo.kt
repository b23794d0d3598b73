/*
 * Carries a meal plan's link to the published plan and catalogue it came from, along with
 * calories, a flag for edits made since publishing and the catalogue's display property, and moves
 * it across Android Parcels. writeToParcel and CREATOR must use the same field order: the flag as
 * an int, then calories, referenceId, catalogueId and the display property.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.IMealPlanCatalogueDisplayProperty

class MealPlanPublishedInfo(
    var modifiedFromPublished: Boolean = false,
    var calories: Int = 0,
    var referenceId: Long = 0L,
    var catalogueId: Long = 0L,
    var displayProperty: IMealPlanCatalogueDisplayProperty = MealPlanCatalogueDisplayProperty()
) : Parcelable {

    // Set only when both the published plan and its catalogue are known
    val isIdentified: Boolean get() = referenceId > 0L && catalogueId > 0L

    override fun describeContents(): Int { return 0 }
    /**
     * The boolean is written as 1 or 0, and on reading any non-zero value becomes true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(if (modifiedFromPublished) 1 else 0)
        writeInt(calories)
        writeLong(referenceId)
        writeLong(catalogueId)
        writeParcelable(displayProperty, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MealPlanPublishedInfo> = object : Parcelable.Creator<MealPlanPublishedInfo> {
            // The !! throws if the parcel holds a null display property, so this depends on
            // writeToParcel having written a non-null displayProperty.
            override fun createFromParcel(parcel: Parcel): MealPlanPublishedInfo = MealPlanPublishedInfo(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readParcelable(MealPlanPublishedInfo::class.java.classLoader)!!
            )
            override fun newArray(size: Int): Array<MealPlanPublishedInfo?> = arrayOfNulls(size)
        }
    }
}
