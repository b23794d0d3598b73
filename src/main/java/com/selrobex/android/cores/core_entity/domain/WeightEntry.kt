/*
 * Records one day's weight in kilograms with an optional note and exposes it as a DailyEntry. It
 * is filled from and written to keyed string properties, and it also writes to and reads from a
 * Parcel. writeProperties emits the weightkg, dateint and note keys that addValueSetters reads.
 * Factory builds entries from a date int and an amount.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.EntryFactory
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.util.Calendar
import java.util.Date

class WeightEntry @JvmOverloads constructor(@get:JvmName("dateIntValue") var dateInt: Int = 0, var weightKg: Double = 0.0, var note: String? = null): BaseDomainObject(), DailyEntry {
    override fun getDateInt(): Int = dateInt

    override fun getAmount(): Double = weightKg

    // Year of the entry date
    override fun getEntryId(): Int = GeneralUtilsHolder.generalUtils.let { u ->
        u.getTodayCalendar().run {
            // clear resets every calendar field before time is set from dateInt, so the year read
            // back comes only from the entry date.
            clear()
            time = getEntryDate()
            get(Calendar.YEAR)
        }
    }

    override fun getEntryName(): String? = note

    override fun getEntryDate(): Date = GeneralUtilsHolder.generalUtils.getDateForDateInt(dateInt)

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map.put("weightkg", object: StringValueSetter {
            override fun onValue(value: String) {
                weightKg = value.toDouble()
            }
        })

        map.put("dateint", object: StringValueSetter {
            override fun onValue(value: String) {
                dateInt = value.toInt()
            }
        })

        map.put("note", object: StringValueSetter {
            override fun onValue(value: String) {
                note = value
            }
        })
    }

    /**
     * The base class's own clear runs first, then the three fields go back to their constructor
     * defaults.
     */
    override fun clear() {
        super.clear()
        weightKg = 0.0
        dateInt = 0
        note = null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes an int, a double, then a string. CREATOR reads them back in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(dateInt)
            writeDouble(weightKg)
            writeString(note)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeightEntry> {
            override fun createFromParcel(parcel: Parcel): WeightEntry {
                return WeightEntry(parcel.readInt(), parcel.readDouble(), parcel.readString())
            }

            override fun newArray(size: Int): Array<WeightEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Factory: EntryFactory {
        override fun createEntry(dateInt: Int, amount: Double): DailyEntry {
            // Entries made here keep a null note.
            return WeightEntry(dateInt, amount)
        }
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // amount is weightKg through getAmount and is written with toString, so 72.5 becomes
        // "72.5".
        writer.writeProperty("weightkg", amount.toString())
        writer.writeProperty("dateint", dateInt.toString())
        // A null or empty note writes no note key, so reading the properties back leaves note at
        // its default null.
        if (!TextUtils.isEmpty(entryName)) entryName?.let { writer.writeProperty("note", it) }
    }
}
