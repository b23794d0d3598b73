/*
 * Holds an optional date with two integer values and can be passed through an Android Parcel.
 * Equality and hashing look only at the date's dateInt and firstValue, so two values that differ
 * only in secondValue are equal.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.DatedEntry

class DateKeyedValue (
    val date: DatedEntry? = null,
    val firstValue: Int = Int.MIN_VALUE,
    val secondValue: Int = 0
) : Parcelable {
    public override fun equals(obj: Any?): Boolean {
        if (obj is DateKeyedValue) {
            val me = obj as DateKeyedValue?
            return me?.date?.dateInt == date?.dateInt && me?.firstValue == firstValue
        }
        return false
    }

    public override fun hashCode(): Int {
        // With a date present the hash is its dateInt alone; without one it falls back to
        // firstValue.
        date?.let {
            return it.dateInt
        }
        return firstValue
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(date, flags)
        dest.writeInt(firstValue)
        dest.writeInt(secondValue)
    }

    class Creator : Parcelable.Creator<DateKeyedValue> {
        override fun createFromParcel(source: Parcel): DateKeyedValue {
            // Reads back in the order writeToParcel wrote: date, firstValue, secondValue.
            return DateKeyedValue(source.readParcelable(DateKeyedValue::class.java.classLoader), source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<DateKeyedValue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateKeyedValue> = Creator()
    }

}
