/*
 * Carries a visibility flag, a position, a start and end time and a display property across a
 * Parcel. writeToParcel and createFromParcel must read and write the same fields in the same
 * order, because a Parcel is read back sequentially.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.DisplayProperty

class MealPlanDisplayInfo(
    var visible: Boolean = false,
    var position: Int = 0,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var displayProperty: DisplayProperty = DefaultDisplayProperty()
) : Parcelable {

    /**
     * Both times must be positive. With the default of 0 in either field, the result is false.
     */
    fun isScheduled() = startTime > 0 && endTime > 0

    companion object CREATOR : Parcelable.Creator<MealPlanDisplayInfo> {
        override fun createFromParcel(parcel: Parcel): MealPlanDisplayInfo {
            return MealPlanDisplayInfo(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readParcelable(MealPlanDisplayInfo::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MealPlanDisplayInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (visible) 1 else 0)
        parcel.writeInt(position)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        // The cast throws ClassCastException when the current displayProperty does not implement
        // Parcelable.
        parcel.writeParcelable(displayProperty as Parcelable, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
