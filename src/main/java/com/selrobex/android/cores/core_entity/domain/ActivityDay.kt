/*
 * Holds one day's exercise record: the calorie total, its accuracy, steps, the two activity
 * sources, the last update date and a list of activity entries. An instance is filled in one of
 * two ways. The companion's search runs populate, which fills fields through the value setters and
 * child mappings. Otherwise the Parcelable pair rebuilds it, and there readFromParcel must read
 * fields in exactly the order writeToParcel writes them. getEnergyText picks the display text from
 * the source type, the total and the accuracy. The context is set only by the (ctx, useKilojoules)
 * constructor, so parcel-built instances have none.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as StringResources

class ActivityDay() : BaseDomainObject(), Parcelable {
    /**
     * Stays null unless the (ctx, useKilojoules) constructor is used; addActivityEntry and the
     * child mapping cast it to Context, so both need that constructor.
     */
    private var context: Context? = null
    private var useKilojoules = false
    var totalKCal = 0
    var accuracy =
        ActivityDayAccuracy.None

    /**
     * Null until the first entry is added or a parcel is read; clear sets it back to null.
     */
    private var activityEntries: MutableList<ActivityEntry>? = null

    /**
     * Builds a new array on each call, so changing it does not change the list; with no list it
     * returns the shared empty NO_ENTRIES.
     */
    val entries: Array<ActivityEntry>
        get() = activityEntries?.toTypedArray()
            ?: NO_ENTRIES

    /**
     * Gives 0 for a negative total or None accuracy; for example, 250 with Estimate gives 250, and
     * 250 with None gives 0. With kilojoules on, the total is converted and rounded to 0 decimals.
     */
    val energyKCal: Int
        get() = if (totalKCal >= 0 && accuracy != ActivityDayAccuracy.None) {
            if (useKilojoules) GeneralUtilsHolder.generalUtils.roundTo(
                EnergyMeasure.toKilojoules(totalKCal.toDouble()), 0).toInt() else totalKCal
        } else 0

    /**
     * The kcal argument is used only in the first branch. A third-party total counts as missing
     * when it is 0. For example, a server source with total 0, a date set and Actual accuracy
     * gives "0", while no date gives "-".
     */
    suspend fun getEnergyText(ctx: Context, kcal: Int): String =
        if (isThirdPartyDataFromClient && !hasTotalKCal()) {
            calculateThirdPartyExerciseEnergyText(ctx, kcal)
        } else if (isThirdPartyDataFromServer && !hasTotalKCal()) {
            if (TextUtils.isEmpty(lastUpdatedUtcDate) || this@ActivityDay.isAccuracyNone) {
                "-"
            } else {
                energyKCal.toString()
            }
        } else {
            if (!this@ActivityDay.hasAccuracy()) {
                "-"
            } else {
                energyKCal.toString()
            }
        }

    fun hasTotalKCal(): Boolean {
        // Strictly positive, so a total of 0 counts as missing even though energyKCal would show
        // 0.
        return totalKCal > 0
    }

    fun hasAccuracy(): Boolean {
        return !isAccuracyNone
    }

    val isAccuracyNone: Boolean
        get() = ActivityDayAccuracy.None == accuracy

    enum class ActivityDayAccuracy {
        None, Estimate, Actual;

        companion object {
            /**
             * valueOf needs the exact, case-sensitive constant name; any other string throws
             * IllegalArgumentException and stops that value from being set.
             */
            fun parse(key: String): ActivityDayAccuracy {
                return valueOf(key)
            }
        }
    }

    var currentActivitySource: IActivitySource? = null
        private set
    var activitySource: IActivitySource? = null
        private set
    var steps = 0
        private set
    var lastUpdatedUtcDate: String? = null 
        get() = field 
        private set

    fun isSameActivitySource(newActivitySource: IActivitySource): Boolean {
        // Compares by identity, so this depends on the registry handing out the same instance for
        // a source.
        return activitySource === newActivitySource
    }

    /**
     * False when activitySource is null, which holds until a setter, a parcel or clear sets it.
     */
    val isThirdPartyDataFromServer: Boolean
        get() = if (activitySource != null) activitySource!!.isThirdPartyDataFromServer else false
    val isThirdPartyDataFromClient: Boolean
        get() {
            var useSelroBexApi = false
            if (activitySource != null) {
                if(activitySource!!.isThirdPartyDataFromClient) useSelroBexApi = true
            }
            return useSelroBexApi
        }

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Reads the ints in writeToParcel's order. Accuracy is stored by ordinal, so reordering the
     * enum changes how parceled days are read. Each source is stored as a 1/0 flag followed by its
     * custom ordinal only when the flag is 1.
     */
    private fun readFromParcel(parcel: Parcel) {
        totalKCal = parcel.readInt()
        accuracy =
            ActivityDayAccuracy.values()[parcel.readInt()]
        useKilojoules = parcel.readInt() == 1
        var entries = parcel.readArrayList(
            ActivityEntry::class.java.classLoader) as ArrayList<ActivityEntry>
        // Copies into a fresh mutable list so later addActivityEntry calls can append.
        var tempEntries = mutableListOf<ActivityEntry>()
        tempEntries.addAll(entries)
        activityEntries = tempEntries
        currentActivitySource = if (parcel.readInt() == 1) ActivitySourceRegistry.getInstance().findByCustomOrdinal(parcel.readInt()) else null
        activitySource = if (parcel.readInt() == 1) ActivitySourceRegistry.getInstance().findByCustomOrdinal(parcel.readInt()) else null
        steps = parcel.readInt()
        lastUpdatedUtcDate = parcel.readString()
    }

    /**
     * useKilojoules set here is what energyKCal uses; calculateThirdPartyExerciseEnergyText reads
     * the setting again instead.
     */
    constructor(ctx: Context, useKilojoules: Boolean) : this() {
        context = ctx
        this.useKilojoules = useKilojoules
    }

    /**
     * Creates the list lazily. When logging is on, it formats minutes with the context, which
     * fails if this instance has no context.
     */
    fun addActivityEntry(entry: ActivityEntry) {
        if (activityEntries == null) {
            activityEntries = mutableListOf<ActivityEntry>()
        }
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(
                TAG,
                entry.name.toString() + " | " + entry.getFormattedMinutes(context as Context)
            )
        }
        activityEntries!!.add(entry)
    }

    private suspend fun calculateThirdPartyExerciseEnergyText(context: Context, kcals: Int): String {
        // Reads the current kilojoule setting from the helper rather than the stored flag, then
        // prints the value rounded to 0 decimals.
        var isKilojoulesEnabled = WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)
        return GeneralUtilsHolder.generalUtils.printRoundedAmount(context, if (isKilojoulesEnabled) EnergyMeasure.toKilojoules(kcals.toDouble()) else kcals.toDouble(), 0)
    }

    protected override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        // For each "activityentry" child, getElement makes a new entry and appends it to this day
        // before returning it, so the entry being filled is already in the list. findChildren and
        // setElement do nothing here.
        map.add(object : ElementMapping {
            override fun getElementName(): String = "activityentry"

            override fun getElement(): XmlElement? {
                val ctx = context as Context
                // Blocks the calling thread until the helper lookup and entry creation finish.
                return runBlocking {
                    val utilityHelper = WidgetComponentProvider().getUtilityHelper(ctx)
                    ActivityEntry(ctx, utilityHelper.isKilojoules(ctx))
                }.also {
                    addActivityEntry(it)
                }
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return null
            }

            override fun setElement(element: XmlElement) {}
        })
    }

    /**
     * Keys are element names. The numeric setters use toInt, which throws NumberFormatException on
     * non-numeric text. The source setters look the source up by name.
     */
    protected override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["totalKCal"] = object : StringCallback {
            override fun onValue(value: String) {
                totalKCal = value.toInt()
            }
        }
        map["accuracy"] = object : StringCallback {
            override fun onValue(value: String) {
                accuracy = ActivityDayAccuracy.parse(value)
            }
        }
        map["currentactivitysource"] = object : StringCallback {
            override fun onValue(value: String) {
                currentActivitySource =
                    ActivitySourceRegistry.getInstance().findByName(value)
            }
        }
        map["steps"] = object : StringCallback {
            override fun onValue(value: String) {
                steps = value.toInt()
            }
        }
        map["activitysource"] = object : StringCallback {
            override fun onValue(value: String) {
                activitySource =
                    ActivitySourceRegistry.getInstance().findByName(value)
            }
        }
        map["lastupdatedutcdate"] = object : StringCallback {
            override fun onValue(value: String) {
                lastUpdatedUtcDate = value
            }
        }
    }

    override fun clear() {
        super.clear()
        totalKCal = 0
        accuracy =
            ActivityDayAccuracy.None
        // With the list null, entries returns the empty array.
        activityEntries = null
        // After clear, both sources default to Selrobex rather than null, so the third-party
        // checks follow that source.
        currentActivitySource =
            ActivitySourceRegistry.getInstance().get(
                ActivitySourceEnumMappingKey.Selrobex)
        activitySource = ActivitySourceRegistry.getInstance().get(ActivitySourceEnumMappingKey.Selrobex)
        steps = 0
        lastUpdatedUtcDate = null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the contract readFromParcel depends on: total, accuracy ordinal, kilojoule
     * flag, entries, each source as a flag plus an ordinal, steps, then the date.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(totalKCal)
        dest.writeInt(accuracy.ordinal)
        dest.writeInt(if (useKilojoules) 1 else 0)
        // Writes the empty array when there are no entries, so the reader always gets a list.
        dest.writeArray(entries)
        dest.writeInt(if (currentActivitySource != null) 1 else 0)
        if (currentActivitySource != null) dest.writeInt(currentActivitySource!!.toCustomOrdinal())
        dest.writeInt(if (activitySource != null) 1 else 0)
        if (activitySource != null) dest.writeInt(activitySource!!.toCustomOrdinal())
        dest.writeInt(steps)
        dest.writeString(lastUpdatedUtcDate)
    }

    companion object {
        private val TAG = "ActivityDay"
        private val NO_ENTRIES = arrayOf<ActivityEntry>()
        /** The exercise day of [dateInt]; 0 asks for today. */
        suspend fun search(ctx: Context?, dateInt: Int): ActivityDay? {
            // Runs on the IO dispatcher. ctx!! throws when ctx is null. The day is returned after
            // populate, whatever it found.
            return withContext(Dispatchers.IO) {
                var isKilojoulesEnabled = WidgetComponentProvider().getUtilityHelper(ctx!!).isKilojoules(ctx)
                ActivityDay(ctx, isKilojoulesEnabled).apply {
                    populate(ctx, StringResources.populateKey, arrayOf(arrayOf("fl", "3")), true, dateInt)
                }
            }
        }

        /**
         * Same as search but calls populate without the flag and date arguments.
         */
        private suspend fun ctxSearch(ctx: Context?): ActivityDay? {
            return withContext(Dispatchers.IO) {
                val isKilojoulesEnabled =
                    WidgetComponentProvider().getUtilityHelper(ctx!!).isKilojoules(ctx)
                ActivityDay(ctx, isKilojoulesEnabled).apply {
                    populate(ctx, StringResources.populateKey, arrayOf(arrayOf("fl", "3")))
                }
            }
        }

        /**
         * Rebuilds through the parcel constructor, so the result has no context and cannot log or
         * create child entries.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDay> =
            object : Parcelable.Creator<ActivityDay> {
                override fun createFromParcel(parcel: Parcel): ActivityDay {
                    return ActivityDay(parcel)
                }

                override fun newArray(size: Int): Array<ActivityDay?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
