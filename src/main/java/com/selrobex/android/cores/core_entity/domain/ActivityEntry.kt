/*
 * Models one logged activity entry (type id, name, minutes, calories) that can be filled from
 * keyed string values, passed between components as a Parcel, and shown as a localized name with a
 * formatted duration. The companion builds field arrays for the activity-entry endpoint and hands
 * them to execute for increment, save, external-save and defaults requests. Context and
 * energyConversion come only from the two-argument constructor. energyConversion is parceled but
 * context is not, so an entry rebuilt from a Parcel shows only its stored name. Duration text is
 * built from string resources by formatDuration and its private helpers.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import kotlinx.coroutines.runBlocking

class ActivityEntry : BaseDomainObject, Parcelable {
    constructor() : super()

    /**
     * Only this constructor sets context and energyConversion. getTranslatedName needs the context;
     * without it toString shows the stored name alone.
     */
    constructor(ctx: Context, energyConversion: Boolean) : super() {
        this.context = ctx
        this.energyConversion = energyConversion
    }

    /**
     * Calls the empty constructor first, so context stays null, then restores the fields in the
     * order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    var typeId: Long = 0
    var name: String? = null
    var minutes: Int = 0
    var kCal: Int = 0

    /**
     * Returns the stored value without conversion, unlike getCalories, which applies
     * energyConversion.
     */
    fun getKCalRaw(): Int {
        return kCal
    }

    fun setKCalRaw(rawCal: Int) {
        this.kCal = rawCal
    }

    private var context: Context? = null
    private var energyConversion: Boolean = false

    /**
     * When energyConversion is set, converts kCal through EnergyMeasure.toKilojoules and drops the
     * fractional part with toInt; otherwise returns kCal as stored.
     */
    fun getCalories(): Int {
        return if (energyConversion) EnergyMeasure.toKilojoules(kCal.toDouble()).toInt()
        else kCal
    }

    fun getIsCustomType(): Boolean {
        return typeId == 1L || typeId == 2L
    }

    val isSpecialTypeId: Boolean
        get() = typeId == 179L || typeId == 181L || typeId == 184L || typeId == 185L || typeId == 180L || typeId == 182L || typeId == 183L

    /**
     * Reads must stay in the exact order writeToParcel writes: Int flag, name, typeId, minutes,
     * kCal. Reordering either side misaligns every later field. A flag of 1 means true and any
     * other value means false.
     */
    private fun readFromParcel(parcel: Parcel) {
        energyConversion = parcel.readInt() == 1
        name = parcel.readString()
        typeId = parcel.readLong()
        minutes = parcel.readInt()
        kCal = parcel.readInt()
    }

    enum class ExerciseEntryFindType {
        Recent, Favorite;

        companion object {
            /**
             * Maps 0 to Recent and 1 to Favorite by declaration order; any other index throws from
             * the entries lookup.
             */
            fun fromIndex(index: Int): ExerciseEntryFindType {
                return entries[index]
            }
        }
    }

    /**
     * Registers parsers keyed by incoming field names, where the key typeID differs in case from
     * the property. Numeric values go through toLong or toInt, which throw NumberFormatException
     * on non-numeric text.
     */
    override fun addValueSetters(addValueSetter: HashMap<String, StringValueSetter>) {
        super.addValueSetters(addValueSetter)
        addValueSetter["name"] = object : StringValueSetter {
            override fun onValue(value: String) {
                name = value
            }
        }
        addValueSetter["typeID"] = object : StringValueSetter {
            override fun onValue(value: String) {
                typeId = value.toLong()
            }
        }
        addValueSetter["minutes"] = object : StringValueSetter {
            override fun onValue(value: String) {
                minutes = value.toInt()
            }
        }
        addValueSetter["kCal"] = object : StringValueSetter {
            override fun onValue(value: String) {
                kCal = value.toInt()
            }
        }
    }

    fun getFormattedMinutes(ctx: Context): String {
        return formatDuration(ctx, minutes, false)
    }

    fun getFormattedDuration(ctx: Context): String {
        return formatDuration(ctx, minutes, true)
    }

    /**
     * Blocks the calling thread with runBlocking until the collection lookup returns. The
     * looked-up type's name is used only when a type is found and typeId is nonzero; otherwise the
     * stored name is returned, which may be null.
     */
    fun getTranslatedName(): String? {
        val activityType = runBlocking {
            ActivityTypeCollection.getActivityType(context as Context, typeId)
        }
        return if (activityType != null && typeId != 0L) {
            activityType.name
        } else {
            name
        }
    }

    /**
     * Resets only the parsed fields; context and energyConversion keep their values.
     */
    override fun clear() {
        super.clear()

        name = null
        typeId = 0
        minutes = 0
        kCal = 0
    }

    /**
     * Without a context, returns the stored name, or an empty string when it is null. With a
     * context, returns the translated name followed by the long-form duration in parentheses; a
     * null translated name becomes the text null through string concatenation.
     */
    override fun toString(): String {
        val ctx = context ?: return name.orEmpty()
        return getTranslatedName() + " (" + getFormattedDuration(ctx) + ")"
    }

    /**
     * Writes energyConversion as 1 or 0 first. This field order is the contract that
     * readFromParcel depends on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (energyConversion) 1 else 0)
        dest.writeString(name)
        dest.writeLong(typeId)
        dest.writeInt(minutes)
        dest.writeInt(kCal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val LOG_TOKEN: String = "ActivityEntry"

        @JvmField
        val CREATOR: Parcelable.Creator<ActivityEntry> =
            object : Parcelable.Creator<ActivityEntry> {
                override fun createFromParcel(parcel: Parcel): ActivityEntry {
                    return ActivityEntry(parcel)
                }

                override fun newArray(size: Int): Array<ActivityEntry?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Uses the singular hour resource only when count is exactly 1. Zero and every other count
         * take the plural form, long or short depending on withDescription.
         */
        private fun formatCount(context: Context, count: Int, withDescription: Boolean): String {
            return "$count" + ' ' + (if (count == 1) (if (withDescription) context.getString(
                StringResources.hourLong
            )
            else context.getString(StringResources.hourShort)) else (if (withDescription) context.getString(
                StringResources.hoursLong
            )
            else context.getString(StringResources.hoursShort)))
        }

        /**
         * Joins the hour part, a separator resource and the minute part with single spaces. For 2
         * hours and 15 minutes, the result is the hours text, then the separator, then the minutes
         * text.
         */
        private fun formatHoursAndMinutes(
            context: Context,
            hours: Int,
            minutes: Int,
            withDescription: Boolean
        ): String {
            return formatCount(
                context,
                hours,
                withDescription
            ) + " " + context.getString(if (withDescription) StringResources.hoursMinutesSeparatorLong else StringResources.hoursMinutesSeparatorShort) + " " + formatMinutesUnit(
                context,
                minutes,
                withDescription
            )
        }

        /**
         * Applies the same singular and plural rule as formatCount to the minute resources.
         */
        private fun formatMinutesUnit(
            context: Context,
            minutes: Int,
            withDescription: Boolean
        ): String {
            return minutes.toString() + ' ' + (if (minutes == 1) (if (withDescription) context.getString(
                StringResources.minuteLong
            )
            else context.getString(StringResources.minuteShort)) else (if (withDescription) context.getString(
                StringResources.minutesLong
            )
            else context.getString(StringResources.minutesShort)))
        }

        /**
         * Builds fields in this order: action, typeID, mins, then kCal and description only when
         * typeId is 0, then fl. Other type ids send neither kCal nor description. dateInt goes to
         * execute as authLevel, and the result is returned just as execute gives it.
         */
        suspend fun incrementActivity(
            context: Context,
            typeId: Long,
            minutes: Int,
            kCal: Int,
            description: String,
            dateInt: Int
        ): Any? {
            val fields = ArrayList<Array<String>>()
            fields.add(arrayOf("action", "increment"))
            fields.add(arrayOf("typeID", typeId.toString()))
            fields.add(arrayOf("mins", minutes.toString()))

            if (typeId == 0L) {
                fields.add(arrayOf("kCal", kCal.toString()))
                fields.add(arrayOf("description", description))
            }

            fields.add(arrayOf("fl", "2"))

            return execute(
                context,
                StringResources.activityEntryEndpoint,
                fields.toTypedArray<Array<String>>(),
                authLevel = dateInt
            )
        }

        /**
         * Worked values: 45 gives the minutes form alone. 120 gives hours 2 and minutes 0, so only
         * the hour form is used. 135 gives hours 2 and minutes 15, so the combined form is used.
         * Any value under 60, including 0 or a negative number, takes the minutes-only branch.
         */
        fun formatDuration(
            ctx: Context,
            totalMinutes: Int,
            withDescription: Boolean
        ): String {
            if (totalMinutes < 60) return formatMinutesUnit(ctx, totalMinutes, withDescription)
            val hours: Int = totalMinutes / 60
            val minutes: Int = totalMinutes % 60
            if (minutes == 0) return formatCount(ctx, hours, withDescription)

            return formatHoursAndMinutes(ctx, hours, minutes, withDescription)
        }

        /**
         * Sends only the action save, with dateInt passed as authLevel.
         */
        suspend fun saveActivities(context: Context, dateInt: Int): Any? {
            return execute(
                context,
                StringResources.activityEntryEndpoint,
                arrayOf<Array<String>>(arrayOf("action", "save")),
                authLevel = dateInt
            )
        }

        /**
         * Unlike the other requests, this one sends dateInt as the dateint field and passes no
         * authLevel. The source is encoded by its toCustomOrdinal value.
         */
        suspend fun saveExternalActivity(
            context: Context,
            dateInt: Int,
            source: IActivitySource,
            steps: Int,
            kCal: Int
        ): Any? {
            val fields = ArrayList<Array<String>>()
            fields.add(arrayOf("action", "saveExternal"))
            fields.add(arrayOf("source", source.toCustomOrdinal().toString()))
            fields.add(arrayOf("steps", steps.toString()))
            fields.add(arrayOf("kCal", kCal.toString()))
            fields.add(arrayOf("dateint", dateInt.toString()))

            return execute(
                context,
                StringResources.activityEntryEndpoint,
                fields.toTypedArray<Array<String>>()
            )
        }

        /**
         * Requests defaults with daysFlag sent as a decimal string and dateInt passed as
         * authLevel.
         */
        suspend fun loadDefaults(context: Context, daysFlag: Int, dateInt: Int): Any? {
            return execute(
                context,
                StringResources.activityEntryEndpoint,
                arrayOf(
                    arrayOf("action", "defaults"),
                    arrayOf("daysFlag", daysFlag.toString())
                ),
                authLevel = dateInt
            )
        }
    }
}
