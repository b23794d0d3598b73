/*
 * Models one day of a water journal as a list of entries and derives the day's consumed total and
 * goal from them, with a nested Units enum that converts whole-milliliter amounts to metric or US
 * imperial numbers and labels. Entries are replayed in list order: a DELTA adds to a running total
 * and a TOTAL replaces it, so the order that load sets decides the result. The goal comes from a
 * cached helper value, except for past days with entries, which use the goal stored on their last
 * entry. The companion reads a day's rows from a content provider, fills an empty day from a
 * server fetch, writes entries back and records goal changes, while the WithDbUpdate methods first
 * append an in-memory PENDING entry and then insert it.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.database.Cursor
import com.selrobex.android.cores.core_common_utils.utils.WaterUnitsConverter
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_provider.WaterJournalEntryContract
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources

/**
 * A new instance has dateInt 0 and no entries; load sets dateInt before reading rows, and the date
 * checks and provider URIs depend on it.
 */
class WaterJournalDay : BaseDomainObject() {
    /**
     * Day key compared with getTodayDateInt by the isPast, isToday, isNotToday and isFuture
     * checks, and passed to buildUriForId by load.
     */
    var dateInt = 0
    /**
     * Replay order matters: consumedMilliliters walks it front to back and getGoalMillis reads its
     * last element.
     */
    private var entries: MutableList<WaterJournalEntry> = ArrayList()

    /**
     * METRIC has id 0 and IMPERIAL has id 1, and fromId maps ids back. Every method takes or
     * returns whole milliliters; the small and big units are milliliters and liters for METRIC,
     * and fluid ounces and cups for IMPERIAL, at 30 ml per fl oz and 240 ml per cup.
     */
    enum class Units : WaterUnitsConverter {
        METRIC {
            override fun getId(): Int {
                return 0
            }

            // The metric small unit is the milliliter, so the value passes through unchanged, e.g.
            // 250 gives 250.0.
            override fun convertFromMillisToSmallUnit(millis: Int): Float {
                return millis.toFloat()
            }

            // litersToMillis(1.75) gives 1750.0, and toInt drops any fractional milliliter.
            override fun convertBigWaterUnitsToMillis(waterDailyGoal: Double): Int {
                return litersToMillis(
                    waterDailyGoal
                ).toInt()
            }

            override fun convertToSmallUnitsString(millis: Int): String {
                return millis.toString()
            }

            override suspend fun convertToBigUnitsString(
                context: Context,
                millis: Int
            ): String {
                // Divides by 1000.0 to get liters, e.g. 1250 becomes 1.25, before roundTo and
                // printing.
                return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millis / 1000.0, 2)
                )
            }

            override fun fetchBigUnitsInputHintLabel(context: Context): String {
                return context.getString(StringResources.metric_big_units_hint)
            }

            override suspend fun fetchDailyGoalLabel(
                currentGoalInMillis: Int,
                context: Context
            ): String {
                // millisToLiters(2000) gives 2.0, which is rounded, printed and then placed into
                // the metric goal format string.
                val currentGoal = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToLiters(currentGoalInMillis).toDouble(), 2)
                )
                return String.format(
                    context.getString(StringResources.metric_daily_goal_format),
                    currentGoal
                )
            }

            override fun fetchDefaultDrinkSize(): Int {
                return metricDefaultDrinkSize().toInt()
            }

            override fun fetchDefaultGoal(): Int {
                return metricDefaultGoal()
            }

            override suspend fun fetchDrinkSizeLabel(
                drinkSizeInMillis: Int,
                context: Context
            ): String {
                // Metric drink sizes are printed as the raw milliliter integer, with no rounding
                // step.
                return String.format(
                    context.getString(StringResources.metric_drink_size_format),
                    drinkSizeInMillis.toString()
                )
            }

            override fun fetchMaxConsumedWaterMillis(): Int {
                return 999990
            }

            override fun fetchMaxDailyWaterGoalMillis(): Int {
                return 999990
            }

            override fun fetchMaxDrinkSizeMillis(): Int {
                return 999
            }

            // One milliliter is the metric minimum, while IMPERIAL's minimum is one fluid ounce,
            // 30 ml.
            override fun fetchMinDrinkSizeMillis(): Int {
                return 1
            }

            override fun fetchSmallUnitsInputHintLabel(context: Context): String {
                return context.getString(StringResources.metric_small_units_hint)
            }

            override suspend fun provideConsumedAmount(
                context: Context,
                consumedMilliliters: Int
            ): String {
                return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(consumedMilliliters / 1000.0, 2)
                )
            }

            override suspend fun provideConsumedLabel(
                consumedMilliliters: Int,
                goal: Int,
                context: Context
            ): String {
                // Consumed and goal are both shown in liters, e.g. 1500 and 2000 become 1.5 and
                // 2.0 before printing, and the big-units hint text is appended as the unit suffix.
                val consumedPart = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(consumedMilliliters / 1000.0, 2)
                )
                val totalPart = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(goal / 1000.0, 2)
                )
                val goalPart = fetchBigUnitsInputHintLabel(context)
                return "$consumedPart / $totalPart $goalPart"
            }

            override suspend fun provideGoalAmount(context: Context, goalMilliliters: Int): String {
                return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(goalMilliliters / 1000.0, 2)
                )
            }

            override fun toAnalyticString(): String {
                return "metric"
            }

            // Inverse of convertFromMillisToSmallUnit for metric: milliliters in, milliliters out.
            override fun convertToMillisFromSmallUnit(smallUnitAmount: Int): Int {
                return smallUnitAmount
            }
        },
        IMPERIAL {
            override fun getId(): Int {
                return 1
            }

            override fun convertFromMillisToSmallUnit(millis: Int): Float {
                // millisToFlOz(250) is 8.333…, which is passed to roundTo with 2 and then narrowed
                // back to Float.
                return GeneralUtilsHolder.generalUtils.roundTo(
                    millisToFlOz(millis).toDouble(), 2
                )
                    .toFloat()
            }

            override fun convertBigWaterUnitsToMillis(waterDailyGoal: Double): Int {
                // cupsToMillis(8.0) gives 1920; fractional milliliters are truncated.
                return cupsToMillis(waterDailyGoal)
            }

            override fun convertToSmallUnitsString(millis: Int): String {
                // Truncates instead of rounding: 250 ml is 8.33 fl oz and becomes "8", while 59 ml
                // becomes "1".
                return millisToFlOz(millis).toInt().toString()
            }

            override suspend fun convertToBigUnitsString(
                context: Context,
                millis: Int
            ): String {
                // millisToCups(480) gives 2.0 cups before rounding and printing.
                return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToCups(millis).toDouble(), 2)
                )
            }

            override fun fetchBigUnitsInputHintLabel(context: Context): String {
                return context.getString(StringResources.imperial_big_units_hint)
            }

            override suspend fun fetchDailyGoalLabel(
                currentGoalInMillis: Int,
                context: Context
            ): String {
                val currentGoal = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToCups(currentGoalInMillis).toDouble(), 2)
                )
                return String.format(
                    context.getString(StringResources.imperial_daily_goal_format),
                    currentGoal
                )
            }

            override fun fetchDefaultDrinkSize(): Int {
                // The default imperial drink is one cup, 240 ml.
                return cupInMillis().toInt()
            }

            override fun fetchDefaultGoal(): Int {
                // 1920 ml, which millisToCups turns into 8 cups.
                return imperialDefaultGoal()
            }

            override suspend fun fetchDrinkSizeLabel(
                drinkSizeInMillis: Int,
                context: Context
            ): String {
                // Imperial drink sizes are shown in fluid ounces, e.g. 240 ml gives 8.0, unlike
                // the goal and consumed labels, which use cups.
                val drinkSize =
                    GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                        context,
                        GeneralUtilsHolder.generalUtils.roundTo(
                            millisToFlOz(drinkSizeInMillis).toDouble(), 2
                        )
                    )
                return String.format(
                    context.getString(StringResources.imperial_drink_size_format),
                    drinkSize
                )
            }

            override fun fetchMaxConsumedWaterMillis(): Int {
                return 239997
            }

            override fun fetchMaxDailyWaterGoalMillis(): Int {
                return 239997
            }

            override fun fetchMaxDrinkSizeMillis(): Int {
                return 29970
            }

            override fun fetchMinDrinkSizeMillis(): Int {
                // 30 ml, so the smallest imperial drink is one fluid ounce.
                return flOzInMillis().toInt()
            }

            override fun fetchSmallUnitsInputHintLabel(context: Context): String {
                return context.getString(StringResources.imperial_small_units_hint)
            }

            override suspend fun provideConsumedAmount(
                context: Context,
                consumedMilliliters: Int
            ): String {
                return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToCups(consumedMilliliters).toDouble(), 2)
                )
            }

            override suspend fun provideConsumedLabel(
                consumedMilliliters: Int,
                goal: Int,
                context: Context
            ): String {
                // Same layout as the metric label, but consumed and goal are in cups, e.g. 960 and
                // 1920 become 4.0 and 8.0.
                val consumedPart = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToCups(consumedMilliliters).toDouble(), 2)
                )
                val totalPart = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToCups(goal).toDouble(), 2)
                )
                val goalPart = fetchBigUnitsInputHintLabel(context)
                return "$consumedPart / $totalPart $goalPart"
            }

            override suspend fun provideGoalAmount(context: Context, goalMilliliters: Int): String {
                return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    GeneralUtilsHolder.generalUtils.roundTo(millisToCups(goalMilliliters).toDouble(), 2)
                )
            }

            override fun roundDrinkSizeToAvoidDecimalPlace(currentDrinkSize: Int): Int {
                // The integer division runs first and snaps down to a whole number of fluid
                // ounces: 250 / 30 is 8, times 30 gives 240; any size under 30 gives 0.
                return (currentDrinkSize / flOzInMillis().toInt() * flOzInMillis()).toInt()
            }

            override fun toAnalyticString(): String {
                return "imperial"
            }

            override fun convertToMillisFromSmallUnit(smallUnitAmount: Int): Int {
                // 8 fl oz gives 240 ml.
                return flOzToMillis(smallUnitAmount).toInt()
            }
        };

        // Redeclaring the WaterUnitsConverter members as abstract forces each constant to
        // implement them itself.
        abstract override fun getId(): Int
        abstract fun convertFromMillisToSmallUnit(millis: Int): Float
        // Default keeps the size as given; only IMPERIAL overrides it to snap to whole fluid
        // ounces.
        override fun roundDrinkSizeToAvoidDecimalPlace(currentDrinkSize: Int): Int {
            return currentDrinkSize
        }

        abstract override suspend fun fetchDrinkSizeLabel(drinkSizeInMillis: Int, context: Context): String
        abstract override fun fetchMinDrinkSizeMillis(): Int
        abstract override fun fetchDefaultDrinkSize(): Int
        abstract override fun fetchMaxDrinkSizeMillis(): Int
        abstract override suspend fun provideConsumedLabel(consumedMilliliters: Int, goal: Int, context: Context): String
        abstract override suspend fun provideConsumedAmount(context: Context, consumedMilliliters: Int): String
        abstract override fun fetchMaxConsumedWaterMillis(): Int
        abstract override suspend fun fetchDailyGoalLabel(currentGoalInMillis: Int, context: Context): String
        abstract override fun convertToSmallUnitsString(millis: Int): String
        abstract override fun convertToMillisFromSmallUnit(smallUnitAmount: Int): Int
        abstract override suspend fun convertToBigUnitsString(context: Context, millis: Int): String
        abstract override fun fetchBigUnitsInputHintLabel(context: Context): String
        abstract override fun fetchSmallUnitsInputHintLabel(context: Context): String
        abstract override fun fetchDefaultGoal(): Int
        // Shared by both constants; the amount is shown in small units, so 250 ml reads as 250.0
        // for METRIC and about 8.33 for IMPERIAL, followed by the small-units hint text.
        suspend fun provideSnackbarWaterAddedMessage(millisAdded: Int, context: Context): String {
            val result =
                GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
                    context,
                    convertFromMillisToSmallUnit(millisAdded).toDouble()
                )
            val smallUnitPart = fetchSmallUnitsInputHintLabel(context)
            return "added $result $smallUnitPart"
        }
        abstract override suspend fun provideGoalAmount(context: Context, goalMilliliters: Int): String
        abstract override fun convertBigWaterUnitsToMillis(waterDailyGoal: Double): Int
        abstract override fun fetchMaxDailyWaterGoalMillis(): Int
        // Each constant returns a fixed lowercase tag: "metric" or "imperial".
        abstract fun toAnalyticString(): String

        companion object {
            private const val METRIC_DEFAULT_DRINK_SIZE = 250F // 250 milliliters.
            private const val IMPERIAL_CUP_IN_MILLIS = 240F // 1 US cup in milliliters.
            private const val FL_OZ_IN_MILLIS = 30F // 1 US fluid ounce in milliliters.
            /**
             * Evaluates to 1920 ml, the same as 8 cups of 240 ml.
             */
            private const val IMPERIAL_DEFAULT_GOAL = 64 * 30 // 64 fl oz * 30 ml

            private const val METRIC_DEFAULT_GOAL = 2000

            fun metricDefaultDrinkSize(): Float {
                return METRIC_DEFAULT_DRINK_SIZE
            }

            fun imperialDefaultGoal(): Int {
                return IMPERIAL_DEFAULT_GOAL
            }

            fun cupInMillis(): Float {
                return IMPERIAL_CUP_IN_MILLIS
            }

            fun flOzInMillis(): Float {
                return FL_OZ_IN_MILLIS
            }

            fun cupsToMillis(waterDailyGoal: Double): Int {
                // The Float times Double product is a Double, and toInt truncates toward zero: 2.5
                // cups gives 600 and 0.9 cups gives 216.
                return (cupInMillis() * waterDailyGoal).toInt()
            }

            fun flOzToMillis(imperialAmount: Int): Float {
                return flOzInMillis() * imperialAmount.toFloat()
            }

            fun metricDefaultGoal(): Int {
                return METRIC_DEFAULT_GOAL
            }

            fun litersToMillis(waterDailyGoal: Double): Float {
                // Narrowed to Float, so very large or finely fractional liter values can lose
                // precision before callers call toInt.
                return (waterDailyGoal * 1000.toDouble()).toFloat()
            }

            fun millisToCups(millis: Int): Float {
                // Float division, e.g. 1920 gives 8.0 and 1000 gives about 4.17.
                return millis.toFloat() / cupInMillis()
            }

            fun millisToFlOz(millis: Int): Float {
                return millis.toFloat() / flOzInMillis()
            }

            fun millisToLiters(millis: Int): Float {
                return millis.toFloat() / 1000
            }

            fun fromId(id: Int): Units {
                // Only METRIC's id 0 picks METRIC; every other id, including unknown ones such as
                // -1 or 7, falls back to IMPERIAL.
                return if (METRIC.getId() == id) METRIC else IMPERIAL
            }
        }
    }

    fun addEntry(entry: WaterJournalEntry) {
        // Appends without sorting or persisting, so the entry counts at the end of the replay
        // order.
        entries.add(entry)
    }

    fun removeFlaggedEntries(context: Context) {
        // filter builds a separate list, so removing from entries inside forEach does not disturb
        // the iteration. Only pending entries are deleted from the provider and then dropped from
        // memory.
        entries
            .filter { x -> x.isPending() }
            .forEach { x ->
                x.deleteFromProvider(context)
                entries.remove(x)
            }
    }

    /**
     * True as soon as any entry exists, including entries that getVisibleEntries would hide.
     */
    fun hasEntries(): Boolean {
        return entries.size > 0
    }

    /**
     * Only the consumed total and the goal are compared, so two days with different entries but
     * equal totals and goals count as unchanged, and a null other gives false.
     */
    suspend fun hasVisibleDiff(other: WaterJournalDay?, context: Context): Boolean {
        if (other == null) {
            return false
        }
        // Compared first because it needs no suspending lookups; the goals are fetched only when
        // the totals match.
        if (consumedMilliliters != other.consumedMilliliters) {
            return true
        }
        val myGoal = getGoalMillis(context)
        val otherGoal = other.getGoalMillis(context)
        if (myGoal != otherGoal) {
            return true
        }

        return false
    }

    suspend fun fetchConsumedAmount(
        units: WaterUnitsConverter,
        context: Context
    ): String {
        // Formats with the caller's units, passing the raw totals so the label can show consumed
        // over goal.
        return units.provideConsumedLabel(consumedMilliliters, getGoalMillis(context), context)
    }

    val consumedMilliliters: Int
        get() {
            // Replays entries in order: DELTA 250, then TOTAL 1000, then DELTA 300 gives 250, then
            // 1000, then 1300. Any other entry type, such as GOAL, is skipped, so its consumed
            // field never reaches the total.
            var consumedMillis = 0
            for (entry in entries) {
                when {
                    entry.type === WaterJournalEntry.WaterEntryType.DELTA -> {
                        consumedMillis += entry.consumed
                    }
                    entry.type === WaterJournalEntry.WaterEntryType.TOTAL -> {
                        consumedMillis = entry.consumed
                    }
                }
            }
            return consumedMillis
        }

    suspend fun fetchPercentageOfConsumedWater(context: Context): Int {
        // A zero goal returns 0 rather than dividing by zero; otherwise 1500 of 2000 gives 75, and
        // 2500 of 2000 gives 125, because there is no cap at 100.
        return if (getGoalMillis(context) == 0) {
            0
        } else {
            ((consumedMilliliters / getGoalMillis(context).toFloat()) * 100).toInt()
        }
    }

    suspend fun fetchWaterGoalLabel(context: Context): String {
        // Unlike fetchConsumedAmount, the units here come from the helper's preferred setting, not
        // from a parameter.
        return WidgetComponentProvider().getUtilityHelper(context).fetchPreferredWaterUnits(context).fetchDailyGoalLabel(getGoalMillis(context), context)
    }

    suspend fun getGoalMillis(context: Context): Int {
        // Today, future days and past days with no entries all use the cached goal.
        var goalMillis = WidgetComponentProvider().getUtilityHelper(context).fetchCachedWaterGoal(context)
        // Past days keep the goal stored with their last entry.
        if (isPast && entries.size > 0) {
            // Which entry is last depends on the timestamp sort in load, and on anything appended
            // after it.
            goalMillis = entries.last().goal
        }
        return goalMillis
    }

    fun getVisibleEntries() : List<WaterJournalEntry> {
        // Keeps the full list intact; entries for which isEmpty is true are left out only from the
        // returned copy.
        return entries.filter { e -> !e.isEmpty() }
    }

    suspend fun getConsumedAmount(context: Context, units: WaterUnitsConverter): String {
        // Returns only the amount in the given units, without the goal or suffix that
        // fetchConsumedAmount adds.
        return units.provideConsumedAmount(context, consumedMilliliters)
    }

    suspend fun getWaterGoalAmountRespectingUnit(
        context: Context,
        units: WaterUnitsConverter
    ): String {
        // Converts the goal from getGoalMillis, so past days show their stored goal rather than
        // the cached one.
        return units.provideGoalAmount(context, getGoalMillis(context))
    }

    private suspend fun waterGoalCompleted(context: Context): Boolean {
        // Reaching the goal exactly counts as completed.
        return consumedMilliliters >= getGoalMillis(context)
    }

    suspend fun increaseConsumedWater(milliliters: Int, context: Context): WaterJournalEntry {
        // Records an increment: as a DELTA, it adds to whatever total the earlier entries produce.
        val entry =
            WaterJournalEntry(
                milliliters,
                WaterJournalEntry.WaterEntryState.PENDING,
                WaterJournalEntry.WaterEntryType.DELTA
            )
        // Stamps the current goal so that if this becomes the day's last entry, later reads of a
        // past day return this goal.
        entry.goal = getGoalMillis(context)
        entries.add(entry)
        return entry
    }

    suspend fun increaseConsumedWaterWithDbUpdate(millis: Int, context: Context) {
        val entry = increaseConsumedWater(millis, context)
        // The entry is already appended in memory before insertEntryForDay runs, so
        // consumedMilliliters includes it even before the write.
        entry.insertEntryForDay(context, this)
    }

    /**
     * All four checks compare against the same value, GeneralUtilsHolder.generalUtils.getTodayDateInt(), so exactly one of
     * isPast, isToday and isFuture holds for any dateInt.
     */
    val isFuture: Boolean
        get() = dateInt > GeneralUtilsHolder.generalUtils.getTodayDateInt()
    val isPast: Boolean
        get() = dateInt < GeneralUtilsHolder.generalUtils.getTodayDateInt()
    val isNotToday: Boolean
        get() = dateInt != GeneralUtilsHolder.generalUtils.getTodayDateInt()
    val isToday: Boolean
        get() = dateInt == GeneralUtilsHolder.generalUtils.getTodayDateInt()

    suspend fun setWaterConsumed(milliliters: Int, context: Context): WaterJournalEntry {
        // A TOTAL entry overrides everything replayed before it, so this sets the day's consumed
        // amount rather than adding to it.
        val entry =
            WaterJournalEntry(
                milliliters,
                WaterJournalEntry.WaterEntryState.PENDING,
                WaterJournalEntry.WaterEntryType.TOTAL
            )
        // Stamped with the goal for the same reason as in increaseConsumedWater.
        entry.goal = getGoalMillis(context)
        entries.add(entry)
        return entry
    }

    suspend fun setWaterConsumedWithDbUpdate(millis: Int, context: Context) {
        val entry = setWaterConsumed(millis, context)
        entry.insertEntryForDay(context, this)
    }

    companion object {
        private fun fromCursor(cursor: Cursor): WaterJournalEntry {
            // Builds one entry from the current cursor row, filling each field from the matching
            // WaterJournalEntryContract column looked up by name.
            val x = WaterJournalEntry()
            x.rowId =
                cursor.getLong(cursor.getColumnIndex(WaterJournalEntryContract.localIdColumn))
            x.consumed =
                cursor.getInt(cursor.getColumnIndex(WaterJournalEntryContract.consumedAmountColumn))
            x.state =
                WaterJournalEntry.WaterEntryState.fromStateId(
                    cursor.getInt(
                        cursor.getColumnIndex(
                            WaterJournalEntryContract.stateColumn
                        )
                    )
                )
            x.type =
                WaterJournalEntry.WaterEntryType.fromTypeId(
                    cursor.getInt(
                        cursor.getColumnIndex(
                            WaterJournalEntryContract.entryTypeColumn
                        )
                    )
                )
            x.timestamp =
                cursor.getLong(cursor.getColumnIndex(WaterJournalEntryContract.addTimeMillisColumn))
            x.goal =
                cursor.getInt(cursor.getColumnIndex(WaterJournalEntryContract.dailyGoalColumn))
            return x
        }

        /**
         * Returns a day when the query succeeds. When the query yields no rows, the day is empty.
         * When it fails, null is returned, and the cursor is still closed in finally.
         */
        fun load(context: Context, dateInt: Int): WaterJournalDay? {
            var result: WaterJournalDay? = null
            var c: Cursor? = null
            try {
                // Created before the query so that a cursor with no rows still returns an empty
                // day carrying dateInt.
                result = WaterJournalDay()
                result.dateInt = dateInt
                val cr = context.contentResolver
                val uri = WaterJournalEntryContract.buildUriForId(dateInt)
                // No projection or selection is given; the rows are chosen only by the date
                // encoded in the URI.
                c = cr.query(uri, null, null, null, null)
                // A null cursor is treated like an empty result, and the day comes back with no
                // entries.
                if (c != null && c.moveToFirst()) {
                    do {
                        result.addEntry(fromCursor(c))
                    } while (c.moveToNext())
                    // Sorting by timestamp fixes the replay order for consumedMilliliters and the
                    // last entry that getGoalMillis reads. Without it, the order would be whatever
                    // the provider returned. A null key on the other side compares as 0, and a
                    // null left entry compares as equal.
                    result.entries.sortWith { x, y ->
                        x?.timestamp?.compareTo(
                            y?.timestamp
                                ?: 0
                        ) ?: 0
                    }
                }
            } catch (e: Exception) {
                // Any exception, including one thrown while reading a row, discards the partly
                // filled day.
                result = null
            } finally {
                // Closed on every path, including the early exit through the catch.
                if (c != null && !c.isClosed) {
                    c.close()
                }
            }
            return result
        }

        suspend fun loadAndSaveIfEmpty(context: Context, dateInt: Int): WaterJournalDay? {
            // A failed load passes null on; only a day that loaded with no rows goes on to the
            // server fetch.
            val day = load(context, dateInt) ?: return null
            if (day.hasEntries()) {
                return day
            }
            val lastEntry =
                WaterJournalEntry.fetchCurrentEntryFromServer(
                    context,
                    dateInt
                ) ?: return day
            // An empty server entry is neither added nor saved, and the empty day is returned as
            // is.
            if (!lastEntry.isEmpty()) {
                day.addEntry(lastEntry)
                // Writes the day's entries, which at this point hold only the fetched entry.
                saveEntries(context, day)
                if (day.isToday) {
                    // Only today's goal updates the cached goal, and a zero goal is skipped so it
                    // does not replace the cached value.
                    if (lastEntry.goal != 0) {
                        WidgetComponentProvider().getUtilityHelper(context).setDailyWaterGoal(context, lastEntry.goal)
                    }
                }
            }
            return day
        }

        fun saveEntries(context: Context, day: WaterJournalDay?) {
            // A null day writes nothing.
            if (day == null) {
                return
            }
            try {
                // Inserts every entry as a new row, whatever its state; an exception stops the
                // loop and is swallowed, so entries before it keep their new rowId and later ones
                // stay unwritten.
                for (entry in day.entries) {
                    val cvs = entry.toContentValuesForDay(day)
                    val uri = context.contentResolver.insert(
                        WaterJournalEntryContract.contentUri,
                        cvs
                    )
                    // A null insert result leaves rowId as 0; otherwise the key parsed from the
                    // returned URI becomes the row id.
                    entry.rowId =
                        if (uri != null) WaterJournalEntryContract.parseKeyFromUri(
                            uri
                        ).toLong() else 0
                }
            } catch (e: Exception) {
            }
        }

        /**
         * A GOAL entry changes no consumed total. It only carries goalMillis and count, and it is
         * written under GeneralUtilsHolder.generalUtils.getTodayDateInt(), the same value the isToday check uses.
         */
        fun addGoalEntry(goalMillis: Int, context: Context, count: Int) {
            val entry = WaterJournalEntry()
            entry.type = WaterJournalEntry.WaterEntryType.GOAL
            entry.goal = goalMillis
            entry.state = WaterJournalEntry.WaterEntryState.PENDING
            // The consumed field holds count, which consumedMilliliters never adds because it only
            // reads DELTA and TOTAL entries.
            entry.consumed = count
            entry.insertEntry(context, GeneralUtilsHolder.generalUtils.getTodayDateInt())
        }
    }
}
