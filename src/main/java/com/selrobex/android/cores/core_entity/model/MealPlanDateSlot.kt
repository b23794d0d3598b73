/*
 * A Parcelable slot pairing an optional DailyEntry date with a tag and a count, where identity
 * ignores the count.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry

class MealPlanDateSlot(
    var date: DailyEntry? = null,
    var tag: Int = Int.MIN_VALUE,
    var count: Int = 0
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: date, tag, count.
     */
    private constructor(parcel: Parcel) : this(
        date = parcel.readParcelable<DailyEntry>(MealPlanDateSlot::class.java.classLoader),
        tag = parcel.readInt(),
        count = parcel.readInt()
    )

    /**
     * The count is excluded from equality, so slots with the same dateInt and tag but counts 1 and
     * 5 are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is MealPlanDateSlot &&
            other.date?.dateInt == date?.dateInt &&
            other.tag == tag
    }

    /**
     * Falls back to the tag when there is no date, which keeps equal slots hashing alike.
     */
    override fun hashCode(): Int =
        date?.dateInt ?: tag

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(date, flags)
        dest.writeInt(tag)
        dest.writeInt(count)
    }

    private class MealPlanDateSlotCreator : Parcelable.Creator<MealPlanDateSlot> {
        override fun createFromParcel(parcel: Parcel): MealPlanDateSlot =
            MealPlanDateSlot(parcel)

        override fun newArray(size: Int): Array<MealPlanDateSlot?> =
            arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MealPlanDateSlot> = MealPlanDateSlotCreator()
    }
}
