/*
 * Represents one dated weight measurement in kilograms with an optional note, exposed through
 * IWeightRecord. The integer dateInt is the stored form, and date and weightUnitId are recomputed
 * from it on every read through GeneralUtilsHolder and Calendar. The same three fields travel
 * through string setters, a property writer and a Parcel. WeightRecordFactory lets code that only
 * knows RecordFactory build instances.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IWeightRecord
import com.selrobex.android.cores.core_common_utils.utils.RecordFactory
import java.util.Calendar
import java.util.Date

class WeightRecord(
    override var dateInt: Int = 0,
    var weightKg: Double = .0,
    override var note: String? = null
) : BaseDomainObject(), IWeightRecord {

    /**
     * Two-argument form used by WeightRecordFactory; note keeps its null default.
     */
    constructor(newDateInt: Int, newWeightKg: Double) : this(dateInt = newDateInt, weightKg = newWeightKg)

    override val weight: Double get() = weightKg

    override val date: Date get() = GeneralUtilsHolder.generalUtils.getDateForDateInt(dateInt)

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["weightkg"] = object : StringCallback {
            override fun onValue(value: String) {
                weightKg = value.toDouble()
            }
        }
        map["dateint"] = object : StringCallback {
            override fun onValue(value: String) {
                dateInt = value.toInt()
            }
        }
        map["note"] = object : StringCallback {
            override fun onValue(value: String) {
                note = value
            }
        }
    }

    /**
     * Resets the three fields to the same defaults as the primary constructor.
     */
    override fun clear() {
        super.clear()
        weightKg = .0
        dateInt = 0
        note = null
    }

    override fun describeContents() = 0

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("weightkg", weightKg.toString())
        writer.writeProperty("dateint", dateInt.toString())
        // A null or empty note writes no property at all rather than an empty value.
        if (!TextUtils.isEmpty(note)) note?.let { writer.writeProperty("note", it) }
    }

    /**
     * The order int, double, string must match ParcelCreator's constructor arguments, which Kotlin
     * evaluates left to right, so the reads happen in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dateInt)
        dest.writeDouble(weightKg)
        dest.writeString(note)
    }

    // Returns the calendar year of the record's date
    override val weightUnitId: Int get() {
        // Calling clear() before assigning time drops any preset fields of the new instance; the
        // year is taken in the default time zone.
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.time = date
        return calendar.get(Calendar.YEAR)
    }

    /**
     * A stateless singleton, so one shared instance serves every caller.
     */
    object WeightRecordFactory : RecordFactory {
        override fun create(dateInt: Int, value: Double): IWeightRecord {
            return WeightRecord(dateInt, value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeightRecord> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<WeightRecord> {
        override fun createFromParcel(parcel: Parcel) =
            WeightRecord(parcel.readInt(), parcel.readDouble(), parcel.readString())

        override fun newArray(size: Int): Array<WeightRecord?> {
            return arrayOfNulls(size)
        }
    }
}
