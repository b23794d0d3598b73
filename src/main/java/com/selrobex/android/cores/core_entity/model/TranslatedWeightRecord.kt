/*
 * Wraps an optional weight record with a year and a row type. Equality and hashing depend only on
 * the record's dateInt and the year, never on rowType, so rows can be compared or kept in
 * hash-based collections. As a Parcelable it writes record, year and rowType in that order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.IWeightRecord

class TranslatedWeightRecord(
    val record: IWeightRecord? = null,
    val year: Int = Int.MIN_VALUE,
    val rowType: Int = 0
) : Parcelable {
    // Two rows match when their records share a date and they belong to the same year
    override fun equals(other: Any?) = when (other) {
        is TranslatedWeightRecord ->
            other.run {
                record?.dateInt == this@TranslatedWeightRecord.record?.dateInt && year == this@TranslatedWeightRecord.year
            }
        else -> false
    }

    /**
     * Equal rows share dateInt and year, so they hash alike, and a row without a record hashes to
     * its year. For example, two null-record rows for 2020 are equal and both hash to 2020.
     */
    override fun hashCode(): Int = record?.dateInt ?: year

    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeParcelable(record, flags)
        writeInt(year)
        writeInt(rowType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TranslatedWeightRecord> = object :Parcelable.Creator<TranslatedWeightRecord> {
            override fun createFromParcel(parcel: Parcel) = TranslatedWeightRecord(
                parcel.readParcelable(TranslatedWeightRecord::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt()
            )
            override fun newArray(size: Int): Array<out TranslatedWeightRecord?>  = arrayOfNulls(size)
        }
    }
}
