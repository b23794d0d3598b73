/*
 * Holds a calendar summary made of period totals and averages plus per-day records keyed by their
 * date integer. It is filled through two hooks: value setters map lowercase value names to fields,
 * and a child mapping builds a CalendarDataDay for each "day" element and stores it with addDay.
 * Energy figures are kept in kilocalories. Each getter that takes a Context converts them to
 * kilojoules when isKilojoules says so, and that answer is cached until clear resets it. The
 * companion builds requests from string resources for a summary or for one date.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources

class CalendarData : BaseDomainObject() {
    /**
     * Inner class, so each day reads the kilojoule choice cached on its enclosing CalendarData and
     * must be created from an instance, as the child mapping does.
     */
    inner class CalendarDataDay : BaseDomainObject() {
        var dateInt: Int = 0
        /**
         * Starts at Int.MIN_VALUE so the first read swaps in the default, and the getter stores
         * that default, so later reads keep it even if the widget default changes.
         */
        var rdi: Int = Int.MIN_VALUE
            get() {
                // Falls back to the widget default while no positive value is set
                if (field <= 0) {
                    field = WidgetData.getDefaultRdi()
                }
                return field
            }
        var activityKcal = 0.0

        var foodKcal = 0.0

        /**
         * Converts with EnergyMeasure.toKilojoules only when the parent's unit choice says
         * kilojoules. A null context works only once that choice is cached, because isKilojoules
         * dereferences it with !! on the first lookup.
         */
        suspend fun getActivityEnergy(context: Context?): Double {
            return if (this@CalendarData.isKilojoules(context)) {
                EnergyMeasure.toKilojoules(activityKcal)
            } else {
                activityKcal
            }
        }

        suspend fun getFoodEnergy(context: Context?): Double {
            return if (this@CalendarData.isKilojoules(context)) {
                EnergyMeasure.toKilojoules(foodKcal)
            } else {
                foodKcal
            }
        }

        override fun addValueSetters(map: HashMap<String, StringCallback>) {
            super.addValueSetters(map)
            map["dateint"] = object : StringCallback {
                override fun onValue(value: String) {
                    dateInt = value.toInt()
                }
            }
            map["rdi"] = object : StringCallback {
                override fun onValue(value: String) {
                    // A zero or negative value set here is replaced by the widget default on the
                    // next read.
                    rdi = value.toInt()
                }
            }
            map["activitykcal"] = object : StringCallback {
                override fun onValue(value: String) {
                    activityKcal = value.toDouble()
                }
            }
            map["foodkcal"] = object : StringCallback {
                override fun onValue(value: String) {
                    foodKcal = value.toDouble()
                }
            }
        }
    }

    var totalEnergyPerPeriod = 0.0
    var averageEnergyPerPeriod = 0.0
    var totalActivityPerPeriod = 0.0
    var averageActivityPerPeriod = 0.0
    /**
     * Null means not yet looked up; isKilojoules fills it once and clear sets it back to null.
     */
    private var kilojoules: Boolean? = null

    /**
     * A later day with the same dateInt replaces the earlier one.
     */
    fun addDay(record: CalendarDataDay) {
        days[record.dateInt] = record
    }

    /**
     * clear assigns a new map rather than emptying this one, so references held elsewhere keep the
     * old days.
     */
    var days = HashMap<Int, CalendarDataDay>()



    suspend fun getAverageActivityPerPeriod(context: Context?): Double {
        return if (isKilojoules(context)) {
            EnergyMeasure.toKilojoules(averageActivityPerPeriod)
        } else {
            averageActivityPerPeriod
        }
    }

    suspend fun getAverageEnergyPerPeriod(context: Context?): Double {
        return if (isKilojoules(context)) {
            EnergyMeasure.toKilojoules(averageEnergyPerPeriod)
        } else {
            averageEnergyPerPeriod
        }
    }

    /**
     * Returns null when no day with that date integer was added.
     */
    fun getDay(i: Int): CalendarDataDay? {
        return days[i]
    }

    suspend fun getTotalActivityPerPeriod(context: Context?): Double {
        return if (isKilojoules(context)) {
            EnergyMeasure.toKilojoules(totalActivityPerPeriod)
        } else {
            totalActivityPerPeriod
        }
    }

    suspend fun getTotalEnergyPerPeriod(context: Context?): Double {
        return if (isKilojoules(context)) {
            EnergyMeasure.toKilojoules(totalEnergyPerPeriod)
        } else {
            totalEnergyPerPeriod
        }
    }

    suspend fun isKilojoules(context: Context?): Boolean {
        if (kilojoules == null) {
            // The first call throws NullPointerException on a null context; later calls return the
            // cached value and ignore context.
            kilojoules = WidgetComponentProvider().getUtilityHelper(context!!).isKilojoules(context)
        }
        return kilojoules as Boolean
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        // Each "day" element gets a fresh CalendarDataDay bound to this instance, and setElement
        // files it under its dateInt.
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "day"
            }

            override fun getElement(): XmlElement? {
                return CalendarDataDay()
            }

            override fun setElement(result: XmlElement) {
                addDay(result as CalendarDataDay)
            }

            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                return null
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["totalenergyperperiod"] = object : StringCallback {
            override fun onValue(value: String) {
                totalEnergyPerPeriod = value.toDouble()
            }
        }
        map["averageenergyperperiod"] = object : StringCallback {
            override fun onValue(value: String) {
                averageEnergyPerPeriod = value.toDouble()
            }
        }
        map["totalactivityperperiod"] = object : StringCallback {
            override fun onValue(value: String) {
                totalActivityPerPeriod = value.toDouble()
            }
        }
        map["averageactivityperperiod"] = object : StringCallback {
            override fun onValue(value: String) {
                averageActivityPerPeriod = value.toDouble()
            }
        }
    }

    /**
     * Forgets the unit choice as well, so the next energy getter looks it up again.
     */
    override fun clear() {
        super.clear()
        averageActivityPerPeriod = 0.0
        totalActivityPerPeriod = 0.0
        averageEnergyPerPeriod = 0.0
        totalEnergyPerPeriod = 0.0
        kilojoules = null
        days = HashMap()
    }

    companion object {
        /**
         * Requests a calendar summary starting at the given date.
         */
        suspend fun requestSummary(
            context: Context?,
            dateInt: Int, summaryDuration: String?, summaryDepthType: String?,
            summaryFormatType: String?
        ): Any? {

            // A null duration, depth or format is sent as an empty string, while a null context
            // throws before any request is made.
            return execute(
                context!!, StringResources.calendarSummaryRequest, arrayOf(
                    arrayOf("fromdt", dateInt.toString()),
                    arrayOf("dur", summaryDuration.orEmpty()),
                    arrayOf("depth", summaryDepthType.orEmpty()),
                    arrayOf("format", summaryFormatType.orEmpty())
                )
            )
        }

        /**
         * Creates a new instance and fills it through populate, using the calendar data request
         * resource and the given date.
         */
        suspend fun get(context: Context?, dateInt: Int): CalendarData {
            return CalendarData().apply {
                populate(context!!, StringResources.calendarDataRequest, null, true, dateInt)
            }
        }
    }
}
